package com.melralor.survey

import com.melralor.social.StudentStart
import com.melralor.survey.templates.list.android.SurveyListFragment
import com.melralor.upc.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyJobsTest {

    @Test
    fun listShowsAvailableSurveysByCategory() {
        StudentStart.open("upc://survey/show", "survey")
        App.waitUntil { App.fragment() is SurveyListFragment && App.texts().contains("Campus return check") }
        val texts = App.texts()
        println("TEXTS: $texts")
        assertTrue(texts.toString(), texts.containsAll(listOf("Health", "Campus return check", "Course feedback: Linear Algebra")))
        assertFalse(texts.toString(), texts.contains("Spring sports week"))
    }
}
