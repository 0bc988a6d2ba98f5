/*
 * Drives the notifications module's visible paths from the program's start against App.backend's
 * default answers. It covers the header bell's count and its "9+" cap, the list popup (which posts
 * setLastSeen and, on an entry tap, setRead), the absence of error toasts once the list is closed,
 * the settings screen opened by link and saved, and a DISPLAY push whose tap intent opens its
 * link. The shared helpers build the bell widget through the Router, lay views out at a fixed size
 * so their RecyclerViews create rows, and shadow the NotificationManager. Tests that override an
 * answer clear the answers in finally, so later tests get the default data.
 */
package com.melralor.notifications

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.notifications.module.android.MooFMS
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.templates.settings.android.SettingsFragment
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The notifications module's jobs, each from the program's start with the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @Before
    fun device() {
        // A device has an ANDROID_ID (the app's device id); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789")
    }

    /**
     * Asks the Router for the notifications module's widget and builds its view in the current
     * activity; the idle lets the list load fill in the count before callers read texts.
     */
    private fun bell(): View {
        val activity = App.current()!!
        val view = Router.getWidget(MooEvent("notifications", "widget"), null)!!.getWidgetView(activity)
        App.idle(1500)
        return view
    }

    /**
     * Measures at an exact 1080x1920 and lays out, so RecyclerViews inside create their rows for
     * getChildAt and text reads.
     */
    private fun lay(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Shadow used to read the notifications the app posted.
     */
    private fun notificationManager() =
        shadowOf(RuntimeEnvironmentHolder.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun headerBellShowsTheUnseenCountOfTheList() {
        App.start()
        // The bell's view holds only the count text.
        val view = bell()
        // Two of the stand-in's three entries are dated after its lastSeenDate.
        assertEquals(listOf("2"), App.texts(view))
    }

    @Test
    fun bellOpensTheListWhichMarksSeenAndOpensAnInternalBrowserItem() {
        App.start()
        // The click opens a popup window, reached below through Robolectric's latestPopupWindow.
        bell().performClick()
        App.idle(1500)
        val popup = shadowOf(RuntimeEnvironmentHolder.application).latestPopupWindow
        // The popup's content is laid out first; otherwise its list has no rows to read.
        lay(popup.contentView)
        val texts = App.texts(popup.contentView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Notifications", "LIBRARY", "Your loan of 'Linear Algebra' is due on Friday.", "ACADEMIC")))
        // Opening the list marks it seen: the last setLastSeen post carries the entry date
        // asserted here.
        assertEquals("2024-03-04T10:15:00.000Z", App.backend.posted("notifications/setLastSeen").last().getString("lastSeenDate"))

        val list = popup.contentView.findViewById<RecyclerView>(R.id.notifications_list)
        // The second row is the entry whose tap opens the in-app browser, posts setRead with its
        // id, and closes the popup.
        list.getChildAt(1).performClick()
        App.waitUntil { App.fragment() is MooWebViewFragment }
        App.idle(1000)
        assertEquals("n-302", App.backend.posted("notifications/setRead").last().getString("notificationId"))
        // The popup closes after the entry is tapped.
        assertTrue(!popup.isShowing)
    }

    @Test
    fun aClosedListNoLongerTellsOfAFailedRefresh() {
        App.start()
        val bell = bell()
        // Opens and closes the list twice, so that closed lists exist before the refresh fails.
        repeat(2) {
            bell.performClick()
            App.idle(1500)
            shadowOf(RuntimeEnvironmentHolder.application).latestPopupWindow.dismiss()
            App.idle(300)
        }
        // Baselines the toast count and the list posts before the failure.
        val toasts = ShadowToast.shownToastCount()
        val loads = App.backend.posted("notifications/list").size
        // The list endpoint now answers 500 with an error body.
        App.backend.answers["notifications/list"] = 500 to """{"response":{"error":{"code":"500","message":"Try later"}}}"""
        try {
            // Triggers the refresh directly through the activity-scoped NotificationViewModel
            // while no list is open.
            ViewModelProviders.of(App.current()!!)[NotificationViewModel::class.java].getNotificationList(true)
            App.waitUntil { App.backend.posted("notifications/list").size > loads }
            App.idle(1000)
            // The failed refresh shows no new toast.
            assertEquals(toasts, ShadowToast.shownToastCount())
        } finally {
            // Clears the override so later tests get the default answers.
            App.backend.answers.clear()
        }
    }

    @Test
    fun settingsLoadFromTheLinkAndSave() {
        // Starts from the settings link instead of the dashboard.
        App.start("upc://notifications/settingsNotifications")
        App.waitUntil { App.texts().contains("Library") }
        val screen = App.current()!!
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Choose your preferences", "Academic", "Grades, enrolment and timetable changes")))

        // A tap on the Library category opens its channels.
        screen.findViewById<RecyclerView>(R.id.category_list).getChildAt(1).performClick()
        App.idle(200)
        // Collects the checkboxes of the opened category.
        val boxes = mutableListOf<CheckBox>()
        // Walks the whole tree recursively and keeps only CheckBoxes that are shown, so rows of
        // collapsed categories are skipped.
        fun walk(v: View) { if (v is CheckBox && v.isShown) boxes.add(v); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        // The decor view is laid out before the walk so the expanded rows exist.
        lay(screen.window.decorView)
        walk(screen.window.decorView)
        // Library's push channel is off and not forced.
        boxes.first { !it.isChecked && it.isEnabled }.performClick()
        App.click("Save")
        App.waitUntil { App.backend.posted("notifications/settings/update").isNotEmpty() }
        App.idle(500)
        // Index 1 of the posted settings is the Library category, the same position as the row
        // tapped above.
        val settings = App.backend.posted("notifications/settings/update").last().getJSONArray("settings")
        val library = settings.getJSONObject(1)
        assertEquals("library", library.getString("id"))
        // The channel that was clicked is now posted as enabled.
        assertTrue(library.getJSONArray("channels").getJSONObject(0).getBoolean("enabled"))
        assertEquals("Your preferences were saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun displayPushShowsItsNotificationAndItsTapOpensTheLink() {
        App.start()
        val service = Robolectric.buildService(MooFMS::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("upc").setData(mapOf(
            "type" to "DISPLAY", "notificationId" to "n-401", "title" to "Grades published",
            "body" to "Your Algebra grade is available.", "urlMode" to "NAVIGATION",
            "url" to "upc://notifications/settingsNotifications"
        )).build())
        // single() fails if the push posted no notification or more than one.
        val posted = notificationManager().allNotifications.single()
        assertEquals("Grades published", posted.extras.getString("android.title"))

        // The shadow exposes the intent inside the notification's PendingIntent, which carries the
        // notificationId extra.
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals("n-401", intent.getStringExtra("notificationId"))
        // Starts the intent's target activity by class name with that intent, and adds it to
        // App.activities so the App helpers see it.
        App.activities.add(Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java), intent).setup())
        // The link opens the notification settings.
        App.waitUntil { App.fragment() is SettingsFragment }
    }

    @Test
    fun headerBellCapsTheCountAtNinePlus() {
        // The same entry JSON, with one notificationId, is repeated ten times; the cap shows only
        // if all ten are counted, since ten is more than nine.
        val entry = """{"title":"t","description":"d","date":"2024-03-04T10:15:00.000Z","category":{"id":"1","name":"C"},"notificationId":"n","unread":true,"url":null,"urlMode":"NONE"}"""
        // No last seen date: all ten are unseen.
        App.backend.answers["notifications/list"] = 200 to """{"response":{"data":{"lastSeenDate":null,"list":[${List(10) { entry }.joinToString(",")}]}}}"""
        // The answer is set before App.start, so the first list load already uses it.
        try {
            App.start()
            assertEquals(listOf("9+"), App.texts(bell()))
        } finally {
            App.backend.answers.clear()
        }
    }
}
