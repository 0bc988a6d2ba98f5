/*
 * Drives the settings module end to end under Robolectric through the App test harness: each test
 * boots the app, puts a student role on the core session, reaches the settings screen through the
 * router's "settings" event, and then taps rows found by their visible text. Assertions read the
 * rendered texts, the fragment on screen, the requests recorded by App.backend and the session's
 * current role. The language test also catches the process exit the app performs after a language
 * change and starts the app again from the captured restart intent, so its steps must run in the
 * order written.
 */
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
import com.melralor.loginws.module.LoginSession
import com.melralor.loginws.module.data.RoleEntity
import com.melralor.loginws.module.data.UserEntity
import com.melralor.settings.templates.myAccount.ui.MyAccountFragment
import com.melralor.settings.templates.settingsLanguage.ui.LanguageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Finds the first TextView whose text equals the label and clicks its parent, because the row
     * container, not the label, takes the click; the !! throws a NullPointerException when no
     * activity is current or no such text is on screen.
     */
    private fun tapRow(text: String) {
        (App.find(App.current()!!.window.decorView) { it is TextView && it.text == text }!!.parent as View).performClick()
    }

    /** Signed in as a student, the dashboard's settings event opens settings. */
    private fun openSettingsAsStudent() {
        App.start()
        // The role is set before Router.start so the router starts with a signed-in student and
        // reaches the dashboard awaited on the next line.
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        Router.triggerEvent(MooEvent("settings"))
        App.waitForScreen { it.moduleId == "settings" }
        // Gives the settings screen time to load and lay out its rows before callers look them up
        // by text.
        App.idle(500)
    }

    @Test
    fun settingsShowsTheUserAndChoosingALanguageStoresItAndRestartsIntoSettings() {
        // Written before App.start so that the first backend requests already find an ANDROID_ID
        // in Robolectric's secure settings, which start without one.
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        // Signed in as the login module leaves it: the session is stored and survives the restart.
        (MooApplication.sessionManager as LoginSession).setSession(UserEntity("Sam Example", listOf(RoleEntity("student", "student", "token", "student"))))
        App.waitForScreen { it.moduleId == "dashboard" }
        // The drawer's settings button sends this event.
        Router.triggerEvent(MooEvent("settings"))
        App.waitForScreen { it.moduleId == "settings" }
        App.idle(500)
        // Exactly one "user/setting" post means opening settings fetched the user's settings once;
        // no fetch, or a repeated one, fails here.
        assertEquals(1, App.backend.posted("user/setting").size)
        // The text list is passed as the message so a failure shows everything that was on screen.
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf(
            "Sam Example", "sam.example@campus.example", "Student", "General", "Language", "(English)", "My account", "LOG OUT")))

        tapRow("Language")
        App.idle(300)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("English", "Español")))

        // Choosing a language stores it and, 100 ms later, kills the app to start it again with
        // the settings deep link; the process exit is caught here so the test can start it again.
        tapRow("Español")
        assertEquals("es-ES", MooLanguageHelper.getLanguage())
        // With this manager, the app's exit call throws a SecurityException inside App.idle
        // instead of ending the JVM; checkPermission is overridden to do nothing so every other
        // permission check still passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            App.idle(300)
        } catch (e: SecurityException) {
        } finally {
            // Cleared in finally so normal exits work again for later tests, whether or not the
            // exception was raised.
            System.setSecurityManager(null)
        }
        // Robolectric records the restart intent on the application's shadow instead of launching
        // it; its data holds the deep link the app restarts with.
        val restart = shadowOf(RuntimeEnvironmentHolder.application).nextStartedActivity
        assertEquals("upc://settings/deepLinkSettingsLanguages", restart.data.toString())

        // The new process's Application.attachBaseContext builds its context in the stored
        // language; Robolectric keeps one Application, so its configuration is set the same way.
        assertEquals("es", MooLanguageHelper.getLanguageConfigurationContext(RuntimeEnvironmentHolder.application).resources.configuration.locales[0].language)
        // Switches Robolectric's resource qualifiers to Spanish so strings resolved after the
        // restart come from the Spanish resources, for example the "Idioma" header checked below.
        RuntimeEnvironment.setQualifiers("es-rES")
        App.start(restart.data.toString())
        App.waitUntil { App.fragment() is LanguageFragment }
        App.idle(500)
        // The role still being "student" shows that the session stored through setSession survived
        // the restart.
        assertEquals("student", MooApplication.sessionManager.currentRole.id)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Idioma", "English", "Español")))

    }

    @Test
    fun myAccountShowsTheAccountCardAndTheOtherRoles() {
        openSettingsAsStudent()
        tapRow("My account")
        App.waitUntil { App.fragment() is MyAccountFragment }
        App.idle(500)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf(
            "ALEX SAMPLE PEREZ", "STUDENT", "alex.sample@mail.example", "My other accounts")))
        // The role menu lists the other two accounts.
        assertEquals(2, App.fragment()!!.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    // A tall phone: every row of the list is laid out.
    @Config(qualifiers = "h2000dp")
    @Test
    fun myDevicesOpensTheDevicesListAndNotificationsTheirSettings() {
        openSettingsAsStudent()
        tapRow("My devices")
        App.waitUntil { App.fragment() is com.melralor.loginws.templates.devices.ui.DevicesFragment }
        openSettingsAsStudent()
        tapRow("Notifications")
        App.waitUntil { App.fragment() is com.melralor.notifications.templates.settings.android.SettingsFragment }
    }

    @Test
    fun logOutAsksFirstThenReturnsToThePublicStart() {
        openSettingsAsStudent()
        tapRow("LOG OUT")
        App.idle(200)
        assertEquals("student", MooApplication.sessionManager.currentRole.id)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        App.waitUntil { MooApplication.sessionManager.currentRole.id == "public" }
        App.waitForScreen { it.moduleId == "welcome" }
    }
}
