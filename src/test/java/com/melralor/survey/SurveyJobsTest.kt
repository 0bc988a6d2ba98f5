/*
 * Exercises the survey module through its screens: the categorized list and its search, the
 * dashboard widgets, and a full answer, submit and result flow started from a deep link. The
 * waitFor and tap helpers let each step wait for a fragment type together with a visible text and
 * then click by label, and completedTexts reads the Completed tab of the list. The submit test
 * replaces the backend's "survey/list" answer so the list fetched after submitting shows the
 * survey answered, and removes that replacement in finally so other tests get the default data.
 */
package com.melralor.survey

import android.widget.EditText
import com.melralor.core.implementations.Router
import com.melralor.social.StudentStart
import com.melralor.survey.templates.list.android.CategoryFragment
import com.melralor.survey.templates.detail.android.SurveyDetailFragment
import com.melralor.survey.templates.list.android.SurveyListFragment
import com.melralor.survey.templates.question.android.QuestionFragment
import com.melralor.survey.templates.questionList.android.QuestionListFragment
import com.melralor.survey.templates.result.android.ResultFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyJobsTest {

    /**
     * The predicate receives App.fragment(), which can be null, hence the Any? parameter.
     */
    private fun waitFor(text: String, screen: (Any?) -> Boolean) {
        App.waitUntil { screen(App.fragment()) && App.texts().contains(text) }
    }

    /** Taps the nearest clickable view around the visible [text]. */
    private fun tap(text: String) {
        // isShown skips copies of the same label on pages that are not visible, such as other
        // pager pages.
        var view: android.view.View? = App.find(App.current()!!.window.decorView) { it is android.widget.TextView && it.text.toString() == text && it.isShown }
            ?: throw AssertionError("No '$text' on screen: ${App.texts()}")
        // Climbs from the label to the first ancestor with a click listener; if none exists, view
        // ends up null and the !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? android.view.View
        view!!.performClick()
        App.idle(300)
    }

    @Test
    fun listShowsAvailableSurveysByCategory() {
        StudentStart.open("upc://survey/show", "survey")
        waitFor("Campus return check") { it is SurveyListFragment }
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Health", "Campus return check", "Course feedback: Linear Algebra")))
        assertFalse(texts.toString(), texts.contains("Spring sports week"))
        // completedTexts returns an empty list while the Completed page has no view, so this check
        // fails rather than crashing in that case.
        assertTrue(completedTexts().toString(), completedTexts().contains("Library services") && !completedTexts().contains("Campus return check"))

        // Search narrows the list from three characters on.
        val available = (App.fragment() as SurveyListFragment).childFragmentManager.fragments
            .first { it.arguments?.getString("title") == "Available" } as CategoryFragment
        // "al" does not occur in "Campus return check", so that survey still showing after a
        // two-character query proves no filtering took place yet.
        available.onSearchText("al")
        App.idle(300)
        assertTrue(App.texts(available.requireView()).contains("Campus return check"))
        // "alg" matches only the Linear Algebra feedback survey, so the three-character query
        // leaves it and drops "Campus return check".
        available.onSearchText("alg")
        App.idle(300)
        val found = App.texts(available.requireView())
        assertTrue(found.toString(), found.contains("Course feedback: Linear Algebra") && !found.contains("Campus return check"))
    }

    @Test
    fun dashboardWidgetAndFilteredWidget() {
        StudentStart.signIn()
        Router.start(true)
        App.waitForScreen { it.moduleId == "dashboard" }
        App.waitUntil { App.texts().contains("Campus return check") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("SURVEYS", "Pending", "Mandatory")))

        // The filtered widget after it shows the configured category and opens the list filtered by it.
        val decor = App.current()!!.window.decorView
        // The filtered widget may be laid out after the first widget's texts appear, so the test
        // waits for its background_canvas to exist.
        App.waitUntil { App.find(decor) { it.id == R.id.background_canvas } != null }
        // Walks up the parents from the canvas to the first view with a click listener, the
        // widget's tappable root; first() throws NoSuchElementException if none has one.
        val view = generateSequence(App.find(decor) { it.id == R.id.background_canvas }) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }
        assertTrue(App.texts(view).toString(), App.texts(view).contains("Health"))
        view.performClick()
        App.waitUntil { App.fragment() is SurveyListFragment && App.texts().contains("Campus return check") }
        // The unfiltered list in the first test shows this survey, so its absence here shows the
        // category filter was applied.
        assertFalse(App.texts().toString(), App.texts().contains("Course feedback: Linear Algebra"))
    }

    @Test
    fun answerSubmitAndOpenResultFromDeepLink() {
        // The context query parameter is URL-encoded JSON naming the survey token; the detail
        // screen loads that survey, and the "survey/list" request checked below must carry the
        // same token.
        val context = android.net.Uri.encode("{\"survey\":{\"surveyToken\":\"sv-campus\"}}")
        StudentStart.open("upc://survey/showDetail?context=$context", "survey")
        waitFor("Campus return check") { it is SurveyDetailFragment }
        println("DETAIL: ${App.texts()}")
        assertEquals("sv-campus", App.backend.posted("survey/list").last().getString("surveyToken"))
        assertTrue(App.texts().containsAll(listOf("Health", "Duration:", "5 minutes")))

        tap("Continue")
        waitFor("Have you had a fever in the last 14 days?") { it is QuestionListFragment }
        println("QLIST: ${App.texts()}")
        // This question depends on the fever question and stays hidden until that one is answered
        // yes.
        assertFalse(App.texts().contains("When did the fever start?"))

        tap("Have you had a fever in the last 14 days?")
        waitFor("Yes") { it is QuestionFragment }
        println("Q: ${App.texts()}")
        tap("Yes")
        tap("Next")
        waitFor("When did the fever start?") { it is QuestionFragment }
        // The free-text answer goes into the only visible EditText; the idle after setText lets
        // the change be processed before Next is tapped.
        val answer = App.find(App.current()!!.window.decorView) { it is EditText && it.isShown } as EditText
        answer.setText("Last Monday")
        App.idle(300)
        tap("Next")
        waitFor("Which places will you use?") { it is QuestionFragment }
        tap("Library")
        // The custom-rating question after it has no view in the pager: this is the last question.
        tap("Go to survey list")
        // Back on the question list, the dependent question is now shown because the first answer
        // was yes.
        waitFor("When did the fever start?") { it is QuestionListFragment }

        // The stand-in records the answer: the list it sends next has the survey answered.
        val answered = java.io.File("stubs/backend/data/survey/list@sv-campus.json").readText()
            .replace("\"notAnswered\"", "\"answered\"")
        // The saved list with every "notAnswered" replaced by "answered" is served, wrapped in
        // response.data, as the next "survey/list" reply; the map value pairs an HTTP status with
        // a body.
        App.backend.answers["survey/list"] = 200 to "{\"response\":{\"data\":$answered}}"
        try {
            tap("Submit")
            waitFor("CRT-2026-0412") { it is ResultFragment }
            println("RESULT: ${App.texts()}")
            // The last "survey/sync" post holds the survey id and the answers; the answers must
            // contain the option ids "yes" and "lib" and the typed text.
            val sent = App.backend.posted("survey/sync").last()
            assertEquals("sv-campus", sent.getString("surveyId"))
            val answers = sent.getJSONArray("answers").toString()
            assertTrue(answers, answers.contains("\"yes\"") && answers.contains("Last Monday") && answers.contains("\"lib\""))
            assertTrue(App.texts().contains("Welcome back") && App.texts().any { it.startsWith("You meet the requirements to attend classes on campus.") })

            tap("Go to survey list")
            App.idle(3000)
            // The Completed tab only shows the survey once the list has been reloaded from the
            // replaced reply, hence the longer limit passed to waitUntil.
            App.waitUntil(20000) { completedTexts().contains("Campus return check") }
        } finally {
            App.backend.answers.remove("survey/list")
        }
    }

    /** Texts of the Completed tab of the survey list. */
    private fun completedTexts(): List<String> {
        // Returns an empty list when another fragment is on screen or the Completed page has no
        // view yet, so callers can poll it inside waitUntil without failing.
        val list = App.fragment() as? SurveyListFragment ?: return listOf()
        val page = list.childFragmentManager.fragments.firstOrNull { it.arguments?.getString("title") == "Completed" }
        return page?.view?.let { App.texts(it) } ?: listOf()
    }
}
