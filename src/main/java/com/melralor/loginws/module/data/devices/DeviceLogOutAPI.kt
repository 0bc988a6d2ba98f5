/*
 * Describes the device logout call for the MooApi base: the auth/devices/logout path, DataLogOut
 * as both serializer and contract, and a DeviceLogOutMapper that returns the decoded value
 * unchanged. setLogOutParams builds its request map, which holds one deviceId entry.
 */
package com.melralor.loginws.module.data.devices

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.DataLogOut

import kotlinx.serialization.KSerializer

class DeviceLogOutAPI : MooApi<DataLogOut, DataLogOut>() {

    companion object {
        fun setLogOutParams(deviceId : String): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            params["deviceId"] = deviceId
            return params
        }
    }

    override val endpoint = "auth/devices/logout"

    override val entity = DataLogOut.serializer()

    override val mapper: Mapper<DataLogOut, DataLogOut>? = DeviceLogOutMapper()

    override val contract: KSerializer<DataLogOut> = DataLogOut.serializer()
}
