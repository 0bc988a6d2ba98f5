/*
 * Tests the My services module with Robolectric for a student: the list grouped by category,
 * opening a service in the in-app browser, search and saved filters, the dashboard widget and a
 * background download. start reaches the list by deep link, and dashboard reaches the widget
 * through the Router's start. Both set the device id, start the program and give the session a
 * student role, in that order. The filter logic is a private field reached by reflection and
 * driven as the panel's apply would drive it. shown reports which known titles are on screen.
 */
package com.melralor.myservices

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.melralor.core.helpers.DownloadHelper
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.grades.Grades
import com.melralor.upc.App
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.templates.list.ui.MyServicesListFragment
import com.melralor.myservices.widgets.dashboardWidget.ui.MyServicesWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// Text is measured as drawn, so the widget's line breaks are the screen's.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MyServicesTest {

    /**
     * Same start as signing in, then the link to the services list.
     */
    private fun start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
        App.start("upc://myservices/show")
        // The start passes the terms screen and the dashboard; then the link opens My services.
        App.waitForScreen { it.moduleId == "myservices" }
    }

    @Test
    fun studentSeesServicesByCategoryAndOpensOneInTheInAppBrowser() {
        start()
        App.waitUntil { App.fragment() is MyServicesListFragment && App.texts().contains("Campus Portal") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Campus", "Library", "Campus Portal", "Virtual Library")))
        // Confirms the list was fetched from the backend and not only drawn.
        assertTrue(App.backend.posted("myservices/list").isNotEmpty())

        Grades.tap("Campus Portal")
        // Passes once the in-app browser fragment is open.
        Grades.waitFor<MooWebViewFragment>()
    }

    private val titles = listOf("Campus Portal", "Job Board", "School Calendar", "Virtual Library", "Reading Guide")
    /**
     * Idles first, then keeps only the known titles, in screen order and each one once.
     */
    private fun shown() = App.idle(100).let { App.texts().filter { it in titles }.distinct() }

    @Test
    fun searchAndFilterByCategoryAndDateWhichIsSaved() {
        start()
        App.waitUntil { App.fragment() is MyServicesListFragment && App.texts().contains("Campus Portal") }
        val fragment = App.fragment() as MyServicesListFragment
        // Reads the saved filters again at each call, so checks see what applying stored.
        fun saved() = fragment.getSaveFilterData("list")
        val search = App.find(fragment.requireView().findViewById(R.id.search_myservices)) { it is android.widget.EditText } as android.widget.EditText
        // A category whose name matches keeps all its services; otherwise titles and descriptions match.
        search.setText("lib")
        assertEquals(listOf("Virtual Library", "Reading Guide"), shown())
        search.setText("portal")
        assertEquals(listOf("Campus Portal"), shown())
        search.setText("")
        // The empty search shows all five titles again, in the stub's order.
        assertEquals(titles, shown())

        fragment.requireView().findViewById<android.view.View>(R.id.filter_button).performClick()
        App.idle(200)
        val logic = fragment.javaClass.getDeclaredField("filterLogic").apply { isAccessible = true }.get(fragment) as FilterViewCommunication
        val data = saved()
        // The first group lists the categories by id, in order.
        assertEquals(listOf("cat-campus", "cat-library"), data.filterList[0].filters.map { it.id })
        data.filterList[0].filters.first { it.id == "cat-library" }.isSelected = true
        logic.filterAction(false, data)
        assertEquals(listOf("Virtual Library", "Reading Guide"), shown())
        assertTrue(saved().filterList[0].filters.first { it.id == "cat-library" }.isSelected)
        // "Today" keeps what is open today: these run from January 2026 to the end of 2027.
        val today = saved()
        // Only the TODAY option of the second group is left selected.
        today.filterList[1].filters.forEach { it.isSelected = it.id == "TODAY" }
        logic.filterAction(false, today)
        assertEquals(listOf("Virtual Library", "Reading Guide"), shown())
        assertTrue(saved().filterList[1].filters.first { it.id == "TODAY" }.isSelected)
    }

    /** The student's dashboard, with the My services widget loaded. */
    private fun dashboard() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // Waiting on a title means the widget's answer has been drawn, not only that the dashboard
        // opened.
        App.waitUntil { App.texts().contains("Campus Portal") }
    }

    @Test
    fun theDashboardWidgetShowsTheFirstFourServicesAndOpensOne() {
        dashboard()
        // The widget shows the first four titles and leaves out the fifth.
        assertTrue(App.texts().containsAll(titles.take(4)))
        assertFalse(App.texts().contains("Reading Guide"))
        // Each name fits its card's two lines, broken only between words (once the cards are laid out at their width).
        App.idle()
        for (title in titles.take(4)) {
            val layout = (App.find(App.current()!!.window.decorView) { it is TextView && it.text.toString() == title } as TextView).layout
            assertTrue(title, layout.lineCount <= 2 && (0 until layout.lineCount - 1).all { title[layout.getLineEnd(it) - 1] == ' ' })
        }
        Grades.tap("Campus Portal")
        Grades.waitFor<MooWebViewFragment>()
    }

    @Test
    fun aBackgroundServiceAsksForStorageThenDownloadsAndCloses() {
        dashboard()
        // getWidgetView is called on the current activity before the click handler is invoked.
        val widget = Router.getWidget(MooEvent("myservices", "dashboardWidget"), null) as MyServicesWidget
        widget.getWidgetView(App.current()!!)
        // The list's "Reading Guide", whose urlMode is BACKGROUND.
        widget.myServiceDetailViaWidgetClick(SubList("BACKGROUND", null, null, "2026-01-10T10:00:00.000Z", "2027-12-31T10:00:00.000Z", null, "5", "Reading Guide", "${App.backend.base}files/reading-guide.pdf", null, "2026-01-10T10:00:00.000Z", "Reading Guide"))
        App.waitUntil { App.current() is DownloadHelper }
        val helper = App.current() as DownloadHelper
        // Robolectric's shadow records the last permission request, together with the request code
        // needed to answer it.
        val asked = shadowOf(helper).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Answers the request as granted, with the same code and permissions, as the system would.
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // One download reaches the DownloadManager, and the helper activity then finishes.
        assertEquals(1, shadowOf(helper.getSystemService(DownloadManager::class.java)).requestCount)
        assertTrue(helper.isFinishing)
    }
}
