/*
 * Listens for broadcasts but reacts only to ACTION_DISMISS, logging the int stored under the
 * "channel" extra, or -1 when it is absent. Any other action, or a null intent, has no effect. The
 * companion holds the action string and extra keys.
 */
package com.melralor.notifications.module.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melralor.core.implementations.MooLog

class NotificationBroadcastReceiver: BroadcastReceiver() {
    companion object {
        const val TAG = "NotificationBroadcastReceiver"
        const val CHANNEL_PUSH = 1
        const val CHANNEL_PORTAL = 2
        const val ACTION_DISMISS = "com.melralor.notifications.action.DISMISS"
        const val CHANNEL = "channel"
        const val ID = "id"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ACTION_DISMISS -> {
                MooLog.d(TAG, "Notification Dismissed (${intent?.getIntExtra(CHANNEL, -1)})")
            }
        }

    }
}
