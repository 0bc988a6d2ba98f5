/*
 * Describes the logout call on auth/logout/device. It decodes DataLogOut with no mapper and
 * supplies a canned body as its mock response.
 */
package com.melralor.loginws.module.data.logout

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.DataLogOut

import kotlinx.serialization.KSerializer

class UserLogOutApi : MooApi<DataLogOut, DataLogOut>() {

    companion object {
        const val response =
            "{\"response\":{\"data\":{\"status\":\"OK\"}}}"

        /**
         * Builds a map with one deviceId entry, the same shape that
         * DeviceLogOutAPI.setLogOutParams produces.
         */
        fun setLogOutParams(deviceId: String): Map<String, Any> {

            val params: MutableMap<String, Any> = mutableMapOf()
            params["deviceId"] = deviceId

            return params
        }
    }

    override val endpoint = "auth/logout/device"

    override val entity = DataLogOut.serializer()

    override var mapper: Mapper<DataLogOut, DataLogOut>? = null

    override val contract: KSerializer<DataLogOut> = DataLogOut.serializer()

    /**
     * Wraps the companion's body that reports status OK.
     */
    override val mockResponse = MockResponse(response)
}
