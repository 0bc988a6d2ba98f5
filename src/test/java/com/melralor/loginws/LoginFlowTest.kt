package com.melralor.loginws

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SplashScreen
import com.melralor.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
/**
 * Sign-in through the program's start (splash, configuration, welcome) against the backend
 * stand-in on the configured port; started activities are built as the system would.
 * A stand-in until the shared test harness comes to main.
 */
class LoginFlowTest {
    val stub: BackendStub = run {
        var s: BackendStub? = null
        val end = System.currentTimeMillis() + 240000
        while (s == null) { try { s = BackendStub(File("stubs/backend/data"), 8642).start() } catch (e: java.net.BindException) { if (System.currentTimeMillis() > end) throw e; Thread.sleep(500) } }
        s!!
    }
    @After fun stop() = stub.stop()

    fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (i != null) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup()
            }
            Thread.sleep(20)
        }
    }

    private fun start() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-pixel-7")
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        var n = 0
        while (Navigator.currentActivity.moduleId == "splashScreen" && n++ < 60) pump(250)
        pump(1000)
        // The public dashboard's access button
        Router.triggerEvent(MooEvent("login", "accessLogin"))
        pump(2000)
        assertEquals("login", Navigator.currentActivity.moduleId)
    }

    private fun logIn(user: String, password: String) {
        val a = Navigator.currentActivity
        a.findViewById<EditText>(R.id.user_edittext).setText(user)
        a.findViewById<EditText>(R.id.password_edittext).setText(password)
        a.findViewById<android.view.View>(R.id.login_text).performClick()
    }

    @Test fun singleRoleLogsInThroughTheTermsGateAndLogsOut() {
        start()
        logIn("ana", "secret")
        pump(5000)
        val login = stub.posted("auth/login").single()
        assertEquals("ana", login.getString("username"))
        assertEquals("device-pixel-7", login.getString("deviceId"))
        assertEquals("student", MooApplication.sessionManager.currentRole.id)
        assertEquals("tok-ana-student", stub.posted("serviceAgreement/get").single().getString("mooToken"))
        assertEquals("welcome", Navigator.currentActivity.moduleId)

        Router.triggerLogout()
        pump(4000)
        assertEquals(1, stub.posted("auth/logout/device").size)
        assertEquals("public", MooApplication.sessionManager.currentRole.id)
    }

    @Test fun twoRolesChooseOne() {
        start()
        logIn("leo", "secret")
        pump(5000)
        assertEquals("multiprofile", Navigator.currentActivity.moduleId)
        assertEquals("public", MooApplication.sessionManager.currentRole.id)
        val list = Navigator.currentActivity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.melralor.multiprofile.R.id.list)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(com.melralor.multiprofile.R.id.container).performClick()
        pump(4000)
        assertEquals("teacher", MooApplication.sessionManager.currentRole.id)
        assertEquals("tok-leo-teacher", MooApplication.sessionManager.currentRole.mooToken)
    }

    @Test fun emptyFieldsAreRefused() {
        start()
        logIn("", "")
        assertEquals("Please enter your user name and password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        logIn("ana", "")
        assertEquals("Please enter your password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        pump(500)
        assertEquals(0, stub.posted("auth/login").size)
    }
}
