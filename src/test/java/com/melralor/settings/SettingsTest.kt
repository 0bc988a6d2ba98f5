package com.melralor.settings

import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun tapRow(text: String) {
        (App.find(App.current()!!.window.decorView) { it is TextView && it.text == text }!!.parent as View).performClick()
    }

    @Test
    fun settingsShowsTheUserAndChoosingALanguageStoresItAndRestartsIntoSettings() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        // The drawer's settings button sends this event.
        Router.triggerEvent(MooEvent("settings"))
        App.waitForScreen { it.moduleId == "settings" }
        App.idle(500)
        assertEquals(1, App.backend.posted("user/setting").size)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf(
            "Sam Example", "sam.example@campus.example", "Student", "General", "Language", "(English)", "My account", "LOG OUT")))

        tapRow("Language")
        App.idle(300)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("English", "Español")))

        // Choosing a language stores it and, 100 ms later, kills the app to start it again with
        // the settings deep link; the process exit is caught here so the test can start it again.
        tapRow("Español")
        assertEquals("es-ES", MooLanguageHelper.getLanguage())
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            App.idle(300)
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        val restart = shadowOf(RuntimeEnvironmentHolder.application).nextStartedActivity
        assertEquals("upc://settings/deepLinkSettingsLanguages", restart.data.toString())

    }
}
