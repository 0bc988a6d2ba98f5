package com.melralor.myclasses

import android.provider.Settings
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.Role
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyClassesTest {

    @Test
    fun studentSeesTheWeeksClassesAndMovesToTheNextWeek() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
        App.start()
        MooApplication.sessionManager.role = Role("student", "Student", "stand-in-token-student", "student")
        val screen = App.start("upc://myclasses/show")
        assertEquals("myclasses", screen.moduleId)
        App.waitUntil { App.texts().contains("Design Studio") }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Monday", "Tuesday", "Design Studio", "Week / Dec 14 - Dec 18")))

        App.current()!!.findViewById<android.view.View>(R.id.btn_next).performClick()
        App.waitUntil { App.texts().contains("Week / Dec 21 - Dec 25") }
        assertEquals("21122026", App.backend.posted("class/list").last().getString("week"))
    }
}
