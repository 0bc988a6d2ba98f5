package com.melralor.loginws.module.data.devices.getDevicesList

import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.DevicesList

    /**
     * Mapper for the api response, passes it through unchanged
     */
    internal class DevicesDataMapper : Mapper<DevicesList, DevicesList>() {
        /**
         * Identity mapping: the returned object is the same instance that was passed in.
         */
        override fun mapFrom(from: DevicesList): DevicesList {

            return from
        }
    }
