package com.melralor.myservices

import android.provider.Settings
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.grades.Grades
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyServicesTest {

    private fun start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
        val screen = App.start("upc://myservices/show")
        assertEquals("myservices", screen.moduleId)
    }

    @Test
    fun studentSeesServicesByCategoryAndOpensOneInTheInAppBrowser() {
        start()
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "MyServicesListFragment" && App.texts().contains("Campus Portal") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Campus", "Library", "Campus Portal", "Virtual Library")))
        assertTrue(App.backend.posted("myservices/list").isNotEmpty())

        Grades.tap("Campus Portal")
        Grades.waitFor<MooWebViewFragment>()
    }
}
