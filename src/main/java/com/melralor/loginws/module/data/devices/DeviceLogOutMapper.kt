package com.melralor.loginws.module.data.devices

import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.DataLogOut

/**
 * Mapper for the api response, passes it through unchanged
 */
internal class DeviceLogOutMapper : Mapper<DataLogOut, DataLogOut>() {

    /**
     * Identity mapping: callers receive the same parsed instance that was passed in.
     */
    override fun mapFrom(from: DataLogOut): DataLogOut {
        return from
    }
}
