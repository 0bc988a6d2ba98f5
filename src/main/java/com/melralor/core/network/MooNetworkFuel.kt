/*
 * Sends a GET to the configuration URL from BuildConfig with Fuel and passes the reply text or the
 * error to the NetworkFuelResponse given at construction.
 */
package com.melralor.core.network

import com.github.kittinunf.fuel.httpGet
import com.melralor.core.implementations.BuildConfig

class MooNetworkFuel(val callback : NetworkFuelResponse) {

    fun requestConfiguration(path: String) {

        val url = BuildConfig.REMOTE_CONFIGURATION_URL
        // The timeout is in milliseconds, so 30 seconds; if the URL is null, no request is made
        // and no callback fires.
        url?.httpGet()
            ?.timeout(30000)
            ?.responseString{
                    _, _, result ->
                val data = result.component1()
                if (data != null) {
                    callback.onResponse(data)
                }
                val error = result.component2()
                if (error != null) {
                    callback.onFailure(error)
                }
            }


    }


}
