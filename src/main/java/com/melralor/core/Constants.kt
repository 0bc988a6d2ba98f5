/*
 * Holds mutable, process-wide values: a nullable Context, a request code and a key name.
 */
package com.melralor.core

import android.content.Context

class Constants {
    companion object {
        var CONTEXT: Context? = null
        var resolutionRequestCode = 1001
        var LOCATION_FILTER = "LocationFilterData"
    }
}
