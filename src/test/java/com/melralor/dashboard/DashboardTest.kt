/*
 * Exercises the dashboard module end to end under Robolectric, and WidgetListManager on its own.
 * Most tests go through signIn, which fixes the device id, starts the app and lets the caller edit
 * the configuration. It then sets the student role, calls Router.start and waits for the dashboard
 * screen. Tests then inspect the widget container, the mashups recorded by App.backend, the latest
 * dialog from ShadowDialog, and the screen reached after Back. The popup's seen flag is read from
 * the LocalDatasource named dashboard_popupAlerts.
 */
package com.melralor.dashboard

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.dashboard.module.data.PopupAlert
import com.melralor.dashboard.module.data.UrlMode
import com.melralor.dashboard.module.ui.DashboardActivity
import com.melralor.dashboard.template.WidgetListManager
import com.melralor.dashboard.template.WidgetManagerCommunication
import com.melralor.dashboard.template.ui.DashboardFragment
import com.melralor.subjects.module.ui.SubjectActivity
import com.melralor.event.Events
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /** Boots the app and signs in as a student, the way the login module hands over: role, then Router.start. */
    private fun signIn(configure: () -> Unit = {}) {
        // Set before App.start, so every run sees the same ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        // Runs after App.start, so the configuration is loaded and can be edited, but before
        // Router.start builds the dashboard from it.
        configure()
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // The extra second lets the widgets load and the popup appear before the tests look.
        App.idle(1000)
    }

    @Test
    fun homeShowsTheDashboardWithItsPermanentBannerAndPopup() {
        signIn()
        // The widgets of custom.drawables are stacked in the container and load their data.
        assertEquals(11, App.current()!!.findViewById<android.view.ViewGroup>(R.id.widget_container).childCount)
        assertTrue(App.backend.requests.map { it.mashup }.containsAll(listOf("banner/list", "grades/widget", "announcements/list", "news/list", "messages/list", "survey/list", "events/list", "class/list", "myservices/list", "dashboard/alerts")))
        assertTrue(App.texts().toString(), App.texts().contains("Campus network maintenance on Saturday MORE INFORMATION"))
        // The backend's popup has not been marked seen here, so a dialog is shown on arrival.
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aWidgetWithoutAPageCountShowsEveryItemThenItsLink() {
        val modules = listOf("news", "messages", "survey", "grades")
        signIn {
            modules.forEach { module ->
                val widget = ConfigurationManager.getModule(module)!!.templates.getValue("dashboardWidget")
                // Removing widgetPageCount from each dashboardWidget template before the dashboard
                // is built leaves these four widgets without a page limit.
                widget.custom = widget.custom!! - "widgetPageCount"
            }
        }
        val adapters = mutableListOf<RecyclerView.Adapter<*>>()
        fun walk(view: View) {
            (view as? RecyclerView)?.adapter?.takeIf { it.javaClass.simpleName in listOf("NewsWidgetAdapter", "MessagesCanvasWidgetAdapter", "SurveyWidgetAdapter", "GradeWidgetAdapter") }?.let { adapters.add(it) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Reads each adapter's private mItems list by reflection, so the visible item count can be
        // compared with the data behind it.
        fun items(adapter: RecyclerView.Adapter<*>) = adapter.javaClass.getDeclaredField("mItems").apply { isAccessible = true }.get(adapter) as List<*>
        App.waitUntil {
            adapters.clear()
            walk(App.current()!!.window.decorView)
            // The list is rebuilt on every poll, and the wait ends only when all four adapters are
            // present and each holds data.
            adapters.size == modules.size && adapters.all { items(it).isNotEmpty() }
        }
        // Each adapter shows every item plus one trailing link row; for example, three items must
        // give an itemCount of 4.
        adapters.forEach { assertEquals(it.javaClass.simpleName, items(it).size + 1, it.itemCount) }
    }

    @Test
    fun backFromAMenuJumpOrAWidgetsEventShowsTheDashboard() {
        signIn()
        App.find(App.current()!!.window.decorView) { it.contentDescription == "Menu" }!!.performClick()
        // The drawer is opened directly at the end edge without animation, so the Subjects entry
        // is laid out for the click that follows.
        App.current()!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END, false)
        // Gives the drawer's content time to settle before it is searched.
        App.idle(300)
        (App.find(App.current()!!.window.decorView) { it is TextView && it.text == "Subjects" }!!.parent as View).performClick()
        // The menu keeps a home screen under the subjects screen; Back from subjects lands on it.
        App.waitForScreen { it is SubjectActivity }.onBackPressed()
        // Checking the fragment as well as the activity confirms that the dashboard itself, not
        // another screen in the same activity, is on top.
        App.waitForScreen { it is DashboardActivity && App.fragment(it) is DashboardFragment }
        // An event opened from the dashboard's events widget: Back lands on the dashboard again.
        App.waitUntil { App.texts().contains("Winter Concert") }
        Events.tap("Winter Concert")
        App.waitForScreen { it.moduleId == "events" }.onBackPressed()
        App.waitForScreen { it is DashboardActivity && App.fragment(it) is DashboardFragment }
    }

    @Test
    fun aPopupAlreadySeenIsNotShownAgain() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        // The student's store (it is kept per session) already marks the backend's popup as seen.
        LocalDatasource<PopupAlert>("dashboard_popupAlerts").save("list", listOf(PopupAlert(
            "popup-enrolment", "Enrolment week", "", "", "", false, "", null, UrlMode.NONE, seen = true)))
        // The seen record is saved before Router.start, so it is already stored when the dashboard
        // fetches its alerts.
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.idle(1000)
        // The alerts are still requested; only the dialog is skipped.
        assertTrue(App.backend.posted("dashboard/alerts").isNotEmpty())
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * A minimal widget with an empty view and a no-op refresh, enough to serve as a key in
     * WidgetListManager's state map.
     */
    private class Widget : MooWidget(object : MooWidgetController(TemplateConfiguration("w", mapOf("className" to "x"))) {}), HostToWidget {
        override fun getWidgetView(context: android.content.Context): View = View(context)
        override fun refresh() {}
    }

    /**
     * Records each host callback in call order, so the whole sequence can be compared as one list.
     */
    private class Host : WidgetManagerCommunication {
        val calls = mutableListOf<String>()
        override fun showRetryAlert() { calls.add("retry") }
        override fun showErrorAlert() { calls.add("error") }
        override fun syncFinished() { calls.add("done") }
    }

    @Test
    fun widgetStatesSumUpToOneStatusForTheHost() {
        val a = Widget()
        val b = Widget()
        val host = Host()
        // Both widgets start as FETCHING, so the host is told nothing until their states change.
        val manager = WidgetListManager(mutableMapOf<MooWidget, State?>(a to State.FETCHING, b to State.FETCHING), host)
        manager.setState(a, State.ERROR)      // b still fetching: wait
        manager.setState(b, State.RETRY)      // b retrying: retry message
        manager.setState(b, State.DONE)       // all settled, one in error: error message
        manager.setState(a, State.DONE)       // all done: sync finished
        // Four setState calls give three host calls: the first change, with b still fetching,
        // reports nothing.
        assertEquals(listOf("retry", "error", "done"), host.calls)
    }

    @Test
    fun thePopupImageOpensItsLinkAndIsStoredAsSeen() {
        signIn()
        val dialog = ShadowDialog.getLatestDialog()
        // One click on the image opens the popup's link, here the settings screen, and stores the
        // popup as seen.
        dialog.findViewById<View>(R.id.popup_image).performClick()
        App.waitForScreen { it.moduleId == "settings" }
        assertTrue(LocalDatasource<PopupAlert>("dashboard_popupAlerts").getAll("list")!!.single { it.id == "popup-enrolment" }.seen == true)
    }

    @Test
    fun thePermanentBannerOpensItsPageInTheAppBrowser() {
        signIn()
        // The popup is dismissed first, so the click reaches the banner text behind it.
        ShadowDialog.getLatestDialog().dismiss()
        App.click("Campus network maintenance on Saturday MORE INFORMATION")
        App.waitUntil { App.fragment() is com.melralor.core.ui.components.webView.MooWebViewFragment }
    }
}
