package com.melralor.menu

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.loginws.module.LoginSession
import com.melralor.loginws.module.data.RoleEntity
import com.melralor.loginws.module.data.UserEntity
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall phone: every row of the drawer is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private val rows = linkedMapOf("Dashboard" to "dashboard", "Subjects" to "subjects", "Grades" to "grades",
        "Transcript" to "transcript", "My classes" to "myclasses", "Surveys" to "survey", "Announcements" to "announcements",
        "News" to "news", "Events" to "events", "Bookings" to "bookings", "Maps" to "maps", "Social" to "social",
        "My services" to "myservices", "Messages" to "messages", "Email" to "email", "Settings" to "settings")

    /** The drawer of [activity], brought open (Robolectric draws no frames, so the slide is skipped). */
    private fun drawer(activity: MooActivity): DrawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout).apply {
        openDrawer(GravityCompat.END, false)
        App.idle(300)
    }

    private fun row(drawer: View, label: String) = App.find(drawer) { it is TextView && it.text == label } as TextView

    @Test
    fun everyModuleRowOpensItsModuleWhereItsRowLooksSelected() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        // Signed in with one role, as the login module leaves the session.
        (MooApplication.sessionManager as LoginSession).setSession(UserEntity("Sam Example", listOf(RoleEntity("student", "student", "token", "student"))))
        App.waitForScreen { it.moduleId == "dashboard" }
        App.idle(500)
        App.find(App.current()!!.window.decorView) { it.contentDescription == "Menu" }!!.performClick()
        val texts = App.texts(drawer(App.current()!!))
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Academic", "Campus", "App") + rows.keys))
        // One role: no change-role row.
        assertFalse(texts.toString(), texts.contains("Change profile"))

        for ((label, module) in rows) {
            // Rows take the tap on the whole row.
            (row(drawer(App.current()!!), label).parent as View).performClick()
            // A side-menu jump keeps the home screen under the module's; the module's is on top.
            val shown = App.waitForScreen { it.moduleId == module }
            // The mailbox signs in to the mail account and fills its folders.
            if (module == "email") App.waitUntil { App.texts().containsAll(listOf("Lab schedule for next week", "Inbox", "9")) }
            // Its own row is the one that looks selected.
            val open = drawer(shown)
            val selected = row(open, label).currentTextColor
            rows.keys.filter { it != label }.forEach { assertNotEquals(it, selected, row(open, it).currentTextColor) }
        }
    }
}
