/*
 * Describes the device list call: the preferences/devices/list path, DevicesList as serializer and
 * contract, and a DevicesDataMapper that passes the decoded list through unchanged.
 */
package com.melralor.loginws.module.data.devices.getDevicesList

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.DevicesList

import kotlinx.serialization.KSerializer

class DevicesAPI : MooApi<DevicesList, DevicesList>() {

    companion object {
        /**
         * Returns a new empty map on each call, because this request sends no parameters.
         */
        fun setDevicesParams(): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            return params
        }
    }

    override val endpoint = "preferences/devices/list"

    override val entity = DevicesList.serializer()

    override val mapper: Mapper<DevicesList, DevicesList>? = DevicesDataMapper()

    override val contract: KSerializer<DevicesList> = DevicesList.serializer()
}
