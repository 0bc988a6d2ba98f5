package com.melralor.loginws

import android.widget.EditText
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sign-in through the program's start: the public dashboard's access button leads to the login,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val stub get() = App.backend

    private fun pump(ms: Long) = App.idle(ms)

    private fun start() {
        App.start("upc://publicdashboard/show")
        App.waitForScreen { it.moduleId == "publicdashboard" }
        App.click("Sign in")
        App.waitForScreen { it.moduleId == "login" }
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
        assertEquals("0123456789abcdef", login.getString("deviceId"))
        assertEquals("student", MooApplication.sessionManager.currentRole.id)
        assertEquals("tok-ana-student", stub.posted("serviceAgreement/get").single().getString("mooToken"))
        App.waitForScreen { it.moduleId == "dashboard" }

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
