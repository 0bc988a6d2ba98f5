package com.melralor.profile

import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /** Signed in as a student, as the login module leaves the session, then the role's start (the dashboard with the header). */
    private fun startAsStudent() {
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "token", "student")
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.idle(500)
    }

    private fun dialog(tag: String): DialogFragment? =
        App.current()?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v ?: throw AssertionError("nothing clickable around $view")
    }

    @Test
    fun theHeaderAvatarLoadsTheUserAndOpensBothIdCardsAndMyProfile() {
        startAsStudent()
        val avatar = App.current()!!.findViewById<View>(R.id.profile_image)
        assertTrue("no avatar in the header", avatar != null)
        App.waitUntil { App.backend.posted("profile/userData").isNotEmpty() }
        App.idle(500)

        clickable(avatar).performClick()
        App.waitUntil { dialog("idCardPortrait")?.dialog?.window != null }
        App.idle(500)
        val portrait = dialog("idCardPortrait")!!.dialog!!.window!!.decorView
        val texts = App.texts(portrait)
        assertTrue(texts.toString(), texts.containsAll(listOf("Alex Sample", "STUDENT", "KLOK0045", "Graphic Design", "North Campus", "2027-07-31")))

        clickable(portrait.findViewById(R.id.id_card_button)).performClick()
        App.waitUntil { dialog("idCardLandscape")?.dialog?.window != null }
        App.idle(500)
        val landscape = App.texts(dialog("idCardLandscape")!!.dialog!!.window!!.decorView)
        assertTrue(landscape.toString(), landscape.containsAll(listOf("Alex Sample", "KLOK0045")))
        dialog("idCardLandscape")!!.dismiss()
        App.idle(300)

        clickable(portrait.findViewById(R.id.my_profile_button)).performClick()
        App.waitForScreen { it.moduleId == "profile" }
        App.waitUntil { App.texts().contains("Personal information") }
        val shown = App.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Alex Sample", "Personal information", "Contact information")))
    }
}
