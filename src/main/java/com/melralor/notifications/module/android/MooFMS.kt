/*
 * Handles incoming Firebase data messages and routes each one by its "type" data entry. DISPLAY
 * parses the payload into PushNotification and posts a system notification; tapping it opens
 * SplashScreen with every data entry copied as an intent extra. SILENT parses a Notification and
 * handles it in a coroutine on the main dispatcher after the configuration loads. While the app is
 * still initializing, it is stored through a new Repository and the launcher badge is recomputed.
 * Otherwise the running module's repository is asked to sync. SYNC syncs only while the app is
 * initializing, and the notification channel is registered on every message before anything is
 * posted.
 */
package com.melralor.notifications.module.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SplashScreen
import com.melralor.core.implementations.theme.MooResources
import com.melralor.notifications.module.ModuleController
import com.melralor.notifications.module.data.Mode
import com.melralor.notifications.module.data.Notification
import com.melralor.notifications.module.data.Repository

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MooFMS: FirebaseMessagingService() {

    /**
     * Payload of a DISPLAY message; url may be null, all other fields are required.
     */
    data class PushNotification(val id: String, val title: String, val body: String, val url: String?, val urlMode: Mode) {
        companion object {
            /**
             * Never throws: a missing required key or a bad urlMode is caught, logged with the
             * whole map, and turned into null. For example, {notificationId=7, title=Hi, body=x,
             * urlMode=bogus} yields null.
             */
            fun fromMap(map: Map<String, String>): PushNotification? {
                try {
                    val id = map["notificationId"]
                        ?: throw MooException("Notification 'notificationId' parameter is missing")

                    val title = map["title"]
                        ?: throw MooException("Notification 'title' parameter is missing")

                    val body = map["body"]
                        ?: throw MooException("Notification 'body' parameter is missing")

                    val url = map["url"]

                    // Enum valueOf needs the exact constant name and throws
                    // IllegalArgumentException otherwise; the catch below turns that into null.
                    val urlMode = map["urlMode"]?.let {
                        Mode.valueOf(it)
                    } ?: throw MooException("Notification 'urlMode' parameter is missing")

                    return PushNotification(id = id, title = title, body = body, url = url, urlMode = urlMode)
                } catch (e: Exception) {
                    MooLog.e("Notifications", "Not well-formed notification", e, map)
                    return null
                }
            }

        }
    }

    /**
     * Constant names are matched against the "type" data entry exactly, so case must agree:
     * "display" matches nothing and the message is ignored.
     */
    enum class Type {
        /*  Expects PushNotification, it displays a notification.*/
        DISPLAY,

        /*  Expects Notification, it silently process the notification (updating the badge and storing the notification).*/
        SILENT,

        /*  Doesn't expect a notification, it silently requires the module to sync the notifications.*/
        SYNC
    }

    companion object {
        const val TAG = "FirebaseMessagingService"
    }

    override fun onMessageReceived(message: RemoteMessage) {
        MooLog.d(TAG, "Message Received")
        MooLog.d(TAG, "Initializing: ${AndroidApplication.isInitializing()} - Context: ${AndroidApplication.applicationContext()}")
        MooLog.d(TAG, "Data: ${message.data}")
        // Android 8.0 and later drop notifications posted to an unregistered channel. Registering
        // again with the same id does not add a second channel.
        createNotificationChannel("asd")
        // A missing "type" gives null and reaches the else branch. A value that names no Type
        // also gives null.
        val type = (message.data["type"])?.let { name -> Type.values().firstOrNull { it.name == name } }
        when (type) {
            // A payload that fails PushNotification.fromMap posts nothing. The parsed url and
            // urlMode are not used here, but they still reach SplashScreen through the raw data
            // extras.
            Type.DISPLAY -> PushNotification.fromMap(map = message.data)?.let {
                sendNotification(title = it.title, body = it.body, channelId = "asd", data = message.data)
            }
            /* This case expects notification's data - it updates the badge (over the loaded or not loaded data). */
            Type.SILENT -> {
                MooLog.d(TAG, "Silent Notification.")
                // When Notification.fromMap gives null, the elvis branch at the end only logs;
                // nothing is stored and the badge is untouched.
                Notification.fromMap(map = message.data)?.let { notification ->
                    MooLog.d(TAG, "Notification: $notification")

                    GlobalScope.launch(Dispatchers.Main) {
                        // Nothing is stored or synced when the configuration fails to load. A
                        // missing notifications module id is only logged.
                        if (ConfigurationManager.loadConfiguration()) {
                            ConfigurationManager.appConfig.notifications?.let { moduleId ->
                                if (AndroidApplication.isInitializing()) {
                                    // An initializing app is treated as not running, so no module
                                    // controller can be used. A standalone Repository stores the
                                    // notification, and the badge is computed from the full local
                                    // list, including the one just added.
                                    MooLog.d(TAG, "App is not running, instantiating the repository.")
                                    val repository = Repository(moduleId)
                                    repository.addLocalNotification(notification)
                                    val notifications = repository.getLocalNotifications()
                                    MooLog.d(TAG, "local data: $notifications")
                                    val badge = NotificationHelper.getUnseenCount(notifications)

                                    /* Updating the badge */
                                    NotificationHelper.updateBadge(this@MooFMS, badge)
                                    MooLog.d(TAG, "Updating badge ($badge).")
                                } else {
                                    // Router may return null, and the repository may be null, so
                                    // either makes this a no-op. An entry that is not a
                                    // ModuleController fails the cast.
                                    MooLog.d(TAG, "App is running, requesting to module.")
                                    (Router.getInstance(moduleId) as ModuleController?)?.repository?.syncNotifications()
                                }
                            } ?: MooLog.d(TAG, "Notifications moduleId not present.")
                        }
                    }

                } ?: MooLog.d(TAG, "Dismissing notification.")

            }
            /* Asks the repository to sync notifications. */
            Type.SYNC -> ConfigurationManager.getConfiguration()?.notifications?.let { moduleId ->
                if (AndroidApplication.isInitializing()) {
                    // Unlike SILENT, this reads the configuration without loading it first and
                    // does nothing when the app is already running.
                    val repository = Repository(moduleId = moduleId)
                    repository.syncNotifications()
                }
            }
            else -> Unit
        }
    }

    /**
     * Tokens delivered here are dropped; MessagingHelper's cached token changes only when
     * requestToken completes.
     */
    override fun onNewToken(token: String) {}

    /**
     * BigTextStyle lets a long body expand, while setContentText gives the collapsed single line.
     */
    private fun sendNotification(title: String, body: String, channelId: String, data: Map<String, String>) {
        val context = this
        //1. Creating the builder
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        //2. Setting layout values
        notificationBuilder
            .setSmallIcon(getNotificationIcon(notificationBuilder))
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        //3. Building intent
        val intent = Intent(context, SplashScreen::class.java)
        // Every entry, including type and notificationId, becomes a string extra, which is how
        // SplashScreen receives the payload after a tap.
        data.entries.forEach {
            intent.putExtra(it.key, it.value)
        }

        // nextInt(8999) gives 0 to 8998, so the code falls in 1000 to 9998. It serves as both the
        // PendingIntent request code and the notification id, so each push normally gets its own
        // entry instead of replacing the last.
        val requestCode = Random().nextInt(8999) + 1000
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a repeated random code points the older notification at the newer data.
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        //4. Adding content intent
        notificationBuilder.setContentIntent(pendingIntent)

        val notification = notificationBuilder.build()
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        notification.flags = notification.flags or android.app.Notification.FLAG_AUTO_CANCEL

        //5. Display the notification
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(requestCode, notification)
    }

    private fun createNotificationChannel(channelId: String) {
        // Channels exist only from Android 8.0 (API 26); on older versions the builder's channel
        // id is ignored and this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Channel Name" // You can customize the channel name
            val descriptionText = "Channel Description" // You can customize the description
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val channel = NotificationChannel(channelId, name, importance)
            channel.description = descriptionText
            channel.enableVibration(true)

            // Register the channel with the system
            val notificationManager: NotificationManager? =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            notificationManager?.createNotificationChannel(channel)
        }
    }

    /** Here to test **/
    private fun lowImportantNotification(count: Int) {

        // Uses its own "low" channel at IMPORTANCE_MIN, so these notifications stay silent and
        // minimised. setNumber(count) supplies the badge count.
        val channelId = "low"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Channel Name" // You can customize the channel name
            val descriptionText = "Channel Description" // You can customize the description
            val importance = NotificationManager.IMPORTANCE_MIN

            val channel = NotificationChannel(channelId, name, importance)
            channel.description = descriptionText

            // Register the channel with the system
            val notificationManager: NotificationManager? =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            notificationManager?.createNotificationChannel(channel)
        }

        //1. Creating the builder
        val notificationBuilder = NotificationCompat.Builder(this, channelId)

        //2. Setting layout values
        notificationBuilder
            .setSmallIcon(MooResources.getImage("notifications_status_icon"))
            .setContentTitle("Test")
            .setNumber(count)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        //3. Display the notification
        val notificationManager = NotificationManagerCompat.from(this)
        // Same 1000 to 9998 id range as sendNotification, so each call normally posts a separate
        // notification.
        val requestCode = Random().nextInt(8999) + 1000
        notificationManager.notify(requestCode, notificationBuilder.build())
    }

    private fun getNotificationIcon(notificationBuilder: NotificationCompat.Builder): Int {
        // The status bar icon is looked up by resource name through MooResources.
        return MooResources.getImage("notifications_status_icon")
    }
}
