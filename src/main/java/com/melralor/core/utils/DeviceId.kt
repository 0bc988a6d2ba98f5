package com.melralor.core.utils

/**
 * The device id as a property, see getDeviceId.
 */
val deviceId: String
    get() = getDeviceId()
