package com.melralor.notifications.module.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.SplashScreen
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.MooDate
import com.melralor.notifications.R
import com.melralor.notifications.module.data.NotificationData

/**
 * The unseen count of the notification list, and the system notification that shows it outside
 * the app (its number is the launcher badge).
 */
object NotificationHelper {
    const val TAG = "NotificationHelper"
    const val PORTAL_CHANNEL_ID = "portal"

    /**
     * Entries dated after lastSeenDate; every entry when there is no (readable) lastSeenDate.
     * Entries whose date fails to parse are not counted.
     */
    fun getUnseenCount(data: NotificationData?): Int {
        data ?: return 0
        val lastSeen = try {
            MooDate(data.lastSeenDate ?: return data.list.size).date
        } catch (e: Exception) {
            return data.list.size
        }
        return data.list.count {
            try {
                MooDate(it.date).getDiffTime(lastSeen) < 0
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Shows the unseen count of the portal's notifications (the notification list of moduleId).
     */
    fun portalNotification(context: Context, moduleId: String, unseenCount: Int) {
        MooLog.d(TAG, "Portal notifications of '$moduleId': $unseenCount")
        updateBadge(context, unseenCount)
    }

    /**
     * Posts (or replaces) the unseen-count notification with count as its badge number; a count of
     * zero or less removes it.
     */
    fun updateBadge(context: Context, count: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        if (count <= 0) {
            notificationManager.cancel(NotificationBroadcastReceiver.CHANNEL_PORTAL)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(PORTAL_CHANNEL_ID, context.getString(R.string.notifications_portal_channel), NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(true)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val openIntent = PendingIntent.getActivity(
            context, NotificationBroadcastReceiver.CHANNEL_PORTAL,
            Intent(context, SplashScreen::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )
        val dismissIntent = PendingIntent.getBroadcast(
            context, NotificationBroadcastReceiver.CHANNEL_PORTAL,
            Intent(context, NotificationBroadcastReceiver::class.java)
                .setAction(NotificationBroadcastReceiver.ACTION_DISMISS)
                .putExtra(NotificationBroadcastReceiver.CHANNEL, NotificationBroadcastReceiver.CHANNEL_PORTAL),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, PORTAL_CHANNEL_ID)
            .setSmallIcon(MooResources.getImage("notifications_status_icon"))
            .setContentTitle(context.getString(R.string.notifications_portal_title))
            .setContentText(String.format(context.getString(R.string.notifications_portal_text), count))
            .setNumber(count)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setContentIntent(openIntent)
            .setDeleteIntent(dismissIntent)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(NotificationBroadcastReceiver.CHANNEL_PORTAL, notification)
    }
}
