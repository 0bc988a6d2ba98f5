/*
 * Boot tests: the first screen and its analytics event, every module having a title string, and
 * the retry dialog when the configuration file is missing.
 */
package com.melralor.upc

import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.melralor.core.implementations.ConfigurationFile
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun bootsFromSplashScreenToTheInitModuleAndSendsTheScreenView() {
        val screen = App.start()
        assertEquals("welcome", screen.moduleId)
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Your campus in your pocket", "Skip")))
        val views = FirebaseAnalytics.getInstance(screen).events.filter { it.first == "screen_view" }
        assertTrue(views.any { it.second.getString("screen_name") == "welcome" })
    }

    @Test
    fun everyModuleHasTheNameItsScreensAreTitledWith() {
        App.start()
        // A module counts as untitled when looking up its name gives a string that starts with
        // "KEY_".
        val untitled = ConfigurationManager.appConfig.modules.keys.filter { MooResources.getMooString(it).startsWith("KEY_") }
        assertEquals(emptyList<String>(), untitled)
    }

    @Test
    fun aMissingConfigurationGivesTheRetryDialog() {
        // The configuration file the app reads is not there.
        val field = ConfigurationFile::class.java.getDeclaredField("fileName").apply { isAccessible = true }
        // The real file name is kept so that the finally block can put it back for later tests.
        val name = field.get(ConfigurationFile.fromCache)
        field.set(ConfigurationFile.fromCache, "missing.conf")
        try {
            // SplashScreen is built directly, not through App.start; waitUntil still runs the main
            // looper until the dialog shows.
            Robolectric.buildActivity(SplashScreen::class.java).setup()
            App.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Try again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
            assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        } finally {
            field.set(ConfigurationFile.fromCache, name)
        }
    }
}
