package com.melralor.loginws.templates

/**
 * A tap on a device row's logout button.
 */
interface MyDevicesAdapterListContract {
    fun onClick(deviceId: String?)
}
