package com.melralor.social

import android.provider.Settings
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.upc.App
import com.melralor.upc.RuntimeEnvironmentHolder

/**
 * The start for the tests of social, banner, bookings, map and files: the app from SplashScreen,
 * the student role set on core's session as the login module sets it, then a `upc://` link.
 */
object StudentStart {

    fun signIn() {
        // A device has an ANDROID_ID, which every backend request carries; the emulated one has none.
        Settings.Secure.putString(RuntimeEnvironmentHolder.application.contentResolver, Settings.Secure.ANDROID_ID, "device-test")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "student-token", "student")
    }

    fun open(link: String, moduleId: String): MooActivity {
        signIn()
        Router.triggerDeeplink(link)
        return App.waitForScreen { it.moduleId == moduleId }
    }
}
