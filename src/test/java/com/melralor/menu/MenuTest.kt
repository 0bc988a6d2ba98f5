package com.melralor.menu

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.settings.module.ui.SettingsActivity
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall phone: every row of the drawer is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Test
    fun theDrawerListsTheConfiguredModulesAndOpensTheChosenOne() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        // Signed in as a student, as the login module leaves the session, then the role's start.
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.idle(500)

        val drawer = App.current()!!.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        App.find(App.current()!!.window.decorView) { it.contentDescription == "Menu" }!!.performClick()
        // The header's button starts the drawer's slide; Robolectric draws no frames, so the slide
        // is brought to its end here.
        drawer.openDrawer(GravityCompat.END, false)
        App.idle(300)
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Dashboard", "Academic", "Subjects", "Grades", "Email", "App", "Settings")))

        // Rows take the tap on the whole row.
        (App.find(drawer) { it is TextView && it.text == "Settings" }!!.parent as View).performClick()
        // The item keeps the home screen under the settings screen (one startActivities call); the
        // harness brings both up, so the settings screen is looked up among them.
        var settings: SettingsActivity? = null
        App.waitUntil { settings = App.activities.map { it.get() }.filterIsInstance<SettingsActivity>().firstOrNull(); settings != null }
        App.idle(500)
        val shown = App.texts(settings!!.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Settings", "Sam Example")))
    }
}
