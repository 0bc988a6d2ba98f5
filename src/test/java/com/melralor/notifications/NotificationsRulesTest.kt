/*
 * Exercises the notification rules under Robolectric: how NotificationHelper counts unseen entries
 * from a NotificationData, how MooFMS drops pushes it can't use, and how a SILENT push is handled
 * with the app running and after a soft restart. Each test first writes a device id. The push
 * tests build the service through Robolectric and call onMessageReceived directly, then wait
 * through App helpers for App.backend posts or for notifications in the shadowed
 * NotificationManager. The silent-push test relies on its order: it syncs while running, then
 * restarts, then checks the stored entry.
 */
package com.melralor.notifications

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.google.firebase.messaging.RemoteMessage
import com.melralor.notifications.module.android.MooFMS
import com.melralor.notifications.module.android.NotificationHelper
import com.melralor.notifications.module.data.Mode
import com.melralor.notifications.module.data.Notification
import com.melralor.notifications.module.data.NotificationCategory
import com.melralor.notifications.module.data.NotificationData
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import com.melralor.core.implementations.AndroidApplication
import com.melralor.notifications.module.data.Repository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsRulesTest {

    /**
     * Runs before each test and gives Robolectric's device an ANDROID_ID in its secure settings.
     */
    @Before
    fun device() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789")
    }

    /**
     * Builds a minimal entry in which only the date varies, so every count below depends on dates
     * alone.
     */
    private fun entry(date: String) = Notification("t", "d", date, NotificationCategory("1", "C"), "id", true, null, Mode.NONE)

    @Test
    fun unseenCountIsTheEntriesAfterTheLastSeenDate() {
        // Three readable dates and one unreadable string, so the counts also cover a date that
        // fails to parse.
        val list = listOf(entry("2024-03-04T10:15:00.000Z"), entry("2024-03-01T09:00:00.000Z"), entry("not a date"), entry("2024-02-01T09:00:00.000Z"))
        // A null NotificationData counts as nothing unseen.
        assertEquals(0, NotificationHelper.getUnseenCount(null))
        // With a null last seen date nothing is compared, so every entry counts, the unreadable
        // one too: all 4.
        assertEquals(4, NotificationHelper.getUnseenCount(NotificationData(null, list)))
        // Equal to the last seen date is seen; an unreadable date is not counted.
        assertEquals(1, NotificationHelper.getUnseenCount(NotificationData("2024-03-01T09:00:00.000Z", list)))
    }

    @Test
    fun malformedOrUntypedPushesShowNothing() {
        // The program is started before the service is created so that the service's dependencies
        // exist.
        App.start()
        // Shadow of the system NotificationManager, used to read what the app posted.
        val manager = shadowOf(RuntimeEnvironmentHolder.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Creates a real MooFMS instance so onMessageReceived runs without any Firebase transport.
        val service = Robolectric.buildService(MooFMS::class.java).create().get()
        // Turns key/value pairs into the RemoteMessage's data map.
        fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage.Builder("upc").setData(mapOf(*data)).build())

        // DISPLAY without a title, and a message without a type, show nothing.
        push("type" to "DISPLAY", "notificationId" to "n-1", "body" to "b", "urlMode" to "NONE")
        // This message has a title but no "type" key.
        push("notificationId" to "n-2", "title" to "t", "body" to "b", "urlMode" to "NONE")
        // Gives queued work time to run, so a notification posted late would still fail the check.
        App.idle(300)
        assertTrue(manager.allNotifications.isEmpty())

    }

    @Test
    fun silentPushSyncsWhileTheAppRunsElseStoresTheEntryAndSetsTheBadge() {
        // Signed in: the header's bell has built the module.
        App.start()
        // Sets the session role before the router starts, so the role's start screen is the
        // signed-in dashboard.
        com.melralor.core.implementations.MooApplication.sessionManager.role = com.melralor.core.implementations.Role("student", "Student", "token", "student")
        com.melralor.core.implementations.Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // The idle lets the module's first list load finish, so the post count taken below starts
        // from a settled value.
        App.idle(1000)
        val manager = shadowOf(RuntimeEnvironmentHolder.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val service = Robolectric.buildService(MooFMS::class.java).create().get()
        // Every silent push carries the same payload and differs only in notificationId.
        fun push(id: String) = service.onMessageReceived(RemoteMessage.Builder("upc").setData(mapOf(
            "type" to "SILENT", "notificationId" to id, "title" to "Room change", "body" to "Algebra moves to room 2.1.",
            "date" to "2030-01-01T10:00:00.000Z", "categoryId" to "academic", "categoryName" to "ACADEMIC", "urlMode" to "NONE")).build())

        // Running: the module syncs its list.
        val lists = App.backend.posted("notifications/list").size
        // Clears the system notifications so the later wait passes only on one posted after this
        // push.
        RuntimeEnvironmentHolder.application.getSystemService(NotificationManager::class.java).cancelAll()
        push("n-501")
        // Passes once the push has caused at least one more notifications/list post than before.
        App.waitUntil { App.backend.posted("notifications/list").size > lists }
        // The plugin observes the repository the module syncs: the answer posts the system badge.
        App.waitUntil(10000) { manager.allNotifications.isNotEmpty() }
        App.idle(1000) // its answer is stored before the restart

        // Not running (a soft restart marks the app as initializing): the entry is stored and the
        // badge shows the unseen count.
        AndroidApplication.applicationContext().restartApp()
        // Sent after the restart, so it goes down the not-running path.
        push("n-502")
        // Waits until the new entry is the first one in the locally stored list.
        App.waitUntil { Repository("notifications").getLocalNotifications()?.list?.first()?.notificationId == "n-502" }
        App.idle(300)
        val stored = Repository("notifications").getLocalNotifications()!!
        // The expected text is the portal string formatted with the unseen count of the stored
        // data, so it follows whatever that list yields rather than a fixed number.
        val text = String.format(RuntimeEnvironmentHolder.application.getString(R.string.notifications_portal_text), NotificationHelper.getUnseenCount(stored))
        // On failure the message lists every posted notification text; the check passes if any one
        // matches.
        assertTrue(manager.allNotifications.map { it.extras.getString("android.text") }.toString(),
            manager.allNotifications.any { it.extras.getString("android.text") == text })
    }
}
