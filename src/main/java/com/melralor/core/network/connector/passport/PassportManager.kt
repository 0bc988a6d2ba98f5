/*
 * Fetches a configuration from the Passport service and decrypts it. getDataAsync sends the device
 * id and the caller's attestation as JSON to the endpoint built from the PASSPORT_URL and
 * MOBILE_SERVICE build settings, then decrypts the returned config with the returned key. Missing
 * settings or any exception give null instead of an error. addParams merges base parameters with
 * caller values into one JSON object string.
 */
package com.melralor.core.network.connector.passport

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooLog
import com.melralor.core.network.MooNetworkClient
import com.melralor.core.network.connector.passport.contracts.PassportRequest
import com.melralor.core.network.connector.passport.contracts.PassportResponse
import com.melralor.core.network.connector.passport.utils.Aes256Cbc
import com.melralor.core.utils.deviceId
import com.melralor.core.utils.toJsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObjectSerializer

object PassportManager {

    private const val basePath = "https://backend.example/api/"
    private val baseHeaders = mapOf("clientVersion" to "1.0", "clientID" to "2", "methodName" to "invoke")
    private val baseParams: MutableMap<String, Any> = mutableMapOf("lang" to "es-CL", "platform" to "android", "appVersion" to "1.0.0")

    const val TAG = "PassportManager"

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    suspend fun getDataAsync(api: PassportApi<String>): String? {
        // Only api.attestation is read from the api here, and it is sent as the request token.
        val payload = PassportRequest(deviceId = deviceId, token = api.attestation).let {
            Json(JsonConfiguration.Stable).stringify(PassportRequest.serializer(), it)
        }

        return try {
            // Both settings must be present; if either is null the error is logged and the method
            // falls through to null.
            if (BuildConfig.MOBILE_SERVICE == null || BuildConfig.PASSPORT_URL == null) {
                MooLog.e(TAG, "'PASSPORT_URL' and 'MOBILE_SERVICE' build configurations are required to use Passport service")
            } else {
                MooLog.d(TAG, "Endpoint: ${BuildConfig.PASSPORT_URL}/${BuildConfig.MOBILE_SERVICE}")
                // Any exception thrown by the request or by decrypt is caught below and returns
                // null.
                val response = MooNetworkClient(PassportResponse.serializer()).asyncRequest(
                    "${BuildConfig.PASSPORT_URL}/${BuildConfig.MOBILE_SERVICE}", payload, emptyMap())
                MooLog.d(TAG, "config.config: ${response.config}")
                // The key is kept out of the log.
                MooLog.d(TAG, "config.key: <redacted>")
                // The service returns the configuration encrypted together with its key
                return Aes256Cbc.decrypt(response.config, response.key)
            }
            null
        } catch(e: Exception) {
            MooLog.e(TAG, "config.exception: ${e.message}")
            null
        }
    }

    @Suppress("SpreadOperator")
    private fun addParams(params: Map<String, Any>, vararg param: Pair<String, Any>): String =
        mutableMapOf<String, Any>().also { p ->
            p.putAll(baseParams)
            p.putAll(param)
            p.putAll(params)
       }.let {
            Json(JsonConfiguration.Stable).stringify(JsonObjectSerializer, it.toJsonObject())
       }
}
