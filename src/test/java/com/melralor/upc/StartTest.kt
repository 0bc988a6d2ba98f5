package com.melralor.upc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun bootsFromSplashScreenToTheInitModule() {
        val screen = App.start()
        assertEquals("welcome", screen.moduleId)
        assertTrue(App.texts().toString(), App.texts().contains("Skip"))
    }
}
