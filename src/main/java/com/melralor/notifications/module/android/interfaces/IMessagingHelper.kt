package com.melralor.notifications.module.android.interfaces

/**
 * A push messaging service: requestToken asks it for the device's push token, which arrives through
 * the listener and is kept in token; service names it for the push registration (a
 * PushRegistration.Service name).
 */
interface IMessagingHelper {
    val token: String?
    val service: String
    fun requestToken(callback: TokenRequestListener)
}
