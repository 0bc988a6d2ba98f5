/*
 * Gives the test helpers the Robolectric application through one shared accessor.
 */
package com.melralor.upc

import android.app.Application
import org.robolectric.RuntimeEnvironment

internal object RuntimeEnvironmentHolder {
    val application: Application get() = RuntimeEnvironment.getApplication()
}
