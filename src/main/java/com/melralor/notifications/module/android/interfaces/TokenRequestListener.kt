package com.melralor.notifications.module.android.interfaces

/**
 * Receives the push token an IMessagingHelper obtained.
 */
interface TokenRequestListener {
    fun onTokenReceived(token: String)
}
