/*
 * Tests the survey engine's rules directly: when a question counts as answered per type,
 * dependency visibility, result validity and the available/completed split, closed-survey handling
 * on submit, and update detection. Each test first opens the survey list through StudentStart so
 * the module's controller is loaded, then takes its SurveyEngine and repository from Router and
 * feeds them Question and Survey objects built by the q, options and survey helpers. Results are
 * read back from the engine's live values, the repository's stored surveys, toasts and dialogs,
 * with App.idle letting posted work run first.
 */
package com.melralor.survey

import android.app.Dialog
import com.melralor.core.implementations.Router
import com.melralor.social.StudentStart
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.data.Answer
import com.melralor.survey.module.data.AnswerSettings
import com.melralor.survey.module.data.Option
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionDependency
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyCategory
import com.melralor.survey.module.data.SurveyList
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.data.SyncStatus
import com.melralor.survey.module.engine.SurveyEngine
import com.melralor.survey.module.engine.isAnswered
import com.melralor.survey.module.engine.isResultValid
import com.melralor.survey.templates.list.android.SurveyListFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The survey engine's rules, on the engine of the module the program started. */
@RunWith(RobolectricTestRunner::class)
class SurveyRulesTest {

    /**
     * Waits for a known survey in the list so the module has loaded before the controller is
     * fetched; the cast throws ClassCastException if "survey" is registered to another type.
     */
    private fun engine(): SurveyEngine {
        StudentStart.open("upc://survey/show", "survey")
        App.waitUntil { App.fragment() is SurveyListFragment && App.texts().contains("Campus return check") }
        return (Router.getInstance("survey") as SurveyController).surveyEngine
    }

    /**
     * Each id becomes an Option with the same id and text, numbered from 1: options("yes", "no")
     * gives yes 1 and no 2, the numbers that QuestionDependency values refer to in the dependency
     * test.
     */
    private fun options(vararg ids: String) = ids.mapIndexed { i, id -> Option(id, id, null, i + 1) }

    /**
     * The question's text is its id; a given answer is wrapped in Answer with 0 as its first
     * argument, and no answer leaves the question's answer null.
     */
    private fun q(id: String, type: QuestionType, answer: Any? = null, mandatory: Boolean = false,
                  settings: AnswerSettings? = null, dependency: QuestionDependency? = null) =
        Question(id, type, id, mandatory, dependency, answer?.let { Answer(0, it) }, settings)

    /**
     * Builds a non-mandatory survey in a single category with a result page; only the status,
     * closing date, publication date and result validity vary between tests.
     */
    private fun survey(id: String, status: SurveyStatus = SurveyStatus.notAnswered, closeOn: String? = null,
                       publishedOn: String = "2026-01-01T00:00:00.000Z", resultValidity: String? = null) =
        Survey(id = id, name = id, closeOn = closeOn, publishedOn = publishedOn, mandatory = false,
            category = SurveyCategory("c", "Category"), description = "", userStatus = status,
            moreInformation = listOf(), questions = id, hasResultPage = true, resultValidity = resultValidity)

    @Test
    fun answeredPerTypeAndMandatoryCheck() {
        val engine = engine()
        assertTrue(q("e", QuestionType.essay, "text").isAnswered())
        assertFalse(q("e", QuestionType.essay, "  ").isAnswered())
        assertTrue(q("s", QuestionType.singlechoice, "yes").isAnswered())
        assertFalse(q("r", QuestionType.rating).isAnswered())
        assertTrue(q("r", QuestionType.starRating, "3").isAnswered())
        // A hidden question counts as unanswered even when it holds text.
        assertFalse(q("e", QuestionType.essay, "text").apply { isVisible = false }.isAnswered())
        // Multichoice: no settings never counts; equal bounds need exactly that many; a minimum alone is a floor.
        assertFalse(q("m", QuestionType.multichoice, listOf("a")).isAnswered())
        // The bounds follow the options, the minimum second of them: exactly2 rejects one choice
        // and accepts two, and atLeast2 accepts all three.
        val exactly2 = AnswerSettings(options("a", "b", "c"), 2, 2, listOf())
        assertFalse(q("m", QuestionType.multichoice, listOf("a"), settings = exactly2).isAnswered())
        assertTrue(q("m", QuestionType.multichoice, listOf("a", "b"), settings = exactly2).isAnswered())
        val atLeast2 = AnswerSettings(options("a", "b", "c"), null, 2, listOf())
        assertTrue(q("m", QuestionType.multichoice, listOf("a", "b", "c"), settings = atLeast2).isAnswered())
        // With no bounds at all, an empty selection is still not an answer.
        assertFalse(q("m", QuestionType.multichoice, listOf<String>(), settings = AnswerSettings(options("a"), null, null, listOf())).isAnswered())

        // Only visible mandatory questions must be answered before submitting.
        assertFalse(engine.submitReady("x", listOf(q("a", QuestionType.essay, mandatory = true), q("b", QuestionType.essay, "ok"))))
        assertTrue(engine.submitReady("x", listOf(q("a", QuestionType.essay, mandatory = true).apply { isVisible = false }, q("b", QuestionType.essay))))
        assertTrue(engine.submitReady("x", listOf(q("a", QuestionType.essay, "done", mandatory = true))))
    }

    @Test
    fun dependentQuestionsShowByTheirParentsAnswer() {
        val engine = engine()
        // The survey list is set first so syncQuestions can find the "dep" survey to store the
        // answers on.
        engine.surveys = listOf(survey("dep"))
        val choice = AnswerSettings(options("yes", "no"), null, null, listOf())
        val multi = AnswerSettings(options("a", "b", "c"), null, null, listOf())
        val questions = listOf(
            q("single", QuestionType.singlechoice, "yes", settings = choice),
            q("ifYes", QuestionType.essay, dependency = QuestionDependency("single", "=", 1)),
            q("ifNotYes", QuestionType.essay, dependency = QuestionDependency("single", "!=", 1)),
            q("multi", QuestionType.multichoice, listOf("a", "b"), settings = multi),
            q("ifB", QuestionType.essay, dependency = QuestionDependency("multi", "=", 2)),
            q("ifNoB", QuestionType.essay, dependency = QuestionDependency("multi", "!=", 2)),
            q("ifNoC", QuestionType.essay, dependency = QuestionDependency("multi", "!=", 3)),
            q("unanswered", QuestionType.singlechoice, settings = choice),
            q("ifUnanswered", QuestionType.essay, dependency = QuestionDependency("unanswered", "=", 1))
        )
        engine.syncQuestions("dep", questions)
        val visible = engine.questionList.value!!.second.filter { it.isVisible }.map { it.id }
        // single is "yes", option 1, so ifYes shows and ifNotYes hides; multi holds a and b,
        // options 1 and 2, so ifB shows, ifNoB hides and ifNoC shows; unanswered has no answer, so
        // ifUnanswered hides.
        assertEquals(listOf("single", "ifYes", "multi", "ifB", "ifNoC", "unanswered"), visible)
        // The answers are stored with the survey, next to those of other surveys.
        val stored = (Router.getInstance("survey") as SurveyController).repository.getSurveys().first!!.list
        assertEquals("yes", stored.first { it.id == "dep" }.questionList.first().answer!!.answer)
    }

    @Test
    fun resultValidityAndTheAvailableCompletedSplit() {
        val engine = engine()
        // A far-future validity is valid, a missing one is not, and an unreadable one is not valid
        // yet keeps the survey's answers.
        assertTrue(survey("v", resultValidity = "2099-01-01T00:00:00.000Z").isResultValid())
        assertFalse(survey("n").isResultValid())
        val garbled = survey("g", resultValidity = "next week").apply { questionList = listOf(q("a", QuestionType.essay, "kept")) }
        assertFalse(garbled.isResultValid())
        assertEquals("kept", garbled.questionList.first().answer!!.answer)
        val expired = survey("x", SurveyStatus.answered, resultValidity = "2020-01-01T00:00:00.000Z")
            .apply { questionList = listOf(q("a", QuestionType.essay, "gone")) }
        // For an expired validity the check itself changes the survey: it clears the validity and
        // the answers and sets the status back to notAnswered, as the next asserts show.
        assertFalse(expired.isResultValid())
        assertNull(expired.resultValidity)
        assertNull(expired.questionList.first().answer)
        assertEquals(SurveyStatus.notAnswered, expired.userStatus)

        // Available: not closed (no date, an unreadable one, or a later one) and not answered; Completed: answered.
        val controller = Router.getInstance("survey") as SurveyController
        // Setting listData drives the engine's two lists; App.idle lets their observers run. The
        // survey closed in the past appears in neither list.
        controller.repository.listData.value = SurveyList(listOf(
            survey("open", closeOn = "2099-01-01T00:00:00.000Z"),
            survey("going", SurveyStatus.answering),
            survey("unreadable", closeOn = "soon"),
            survey("closed", closeOn = "2020-01-01T00:00:00.000Z"),
            survey("done", SurveyStatus.answered)
        ), listOf())
        App.idle(300)
        assertEquals(listOf("open", "going", "unreadable"), engine.surveyAvailableList.value!!.map { it.id })
        assertEquals(listOf("done"), engine.surveyAnsweredList.value!!.map { it.id })
    }

    @Test
    fun aClosedSurveyOnSubmitIsMarkedAnsweredAndTheListReopens() {
        val engine = engine()
        val controller = Router.getInstance("survey") as SurveyController
        val closed = survey("closing")
        engine.surveys = listOf(closed)
        // Posting a surveyClosed sync result for "closing" makes the engine mark that survey
        // answered, toast the server's message and show the list screen again.
        controller.repository.submitResponse.value = "closing" to Sync(SyncStatus.surveyClosed, 0, "This survey is closed", listOf())
        App.idle(500)
        assertEquals(SurveyStatus.answered, closed.userStatus)
        assertEquals("This survey is closed", ShadowToast.getTextOfLatestToast())
        assertTrue(App.fragment() is SurveyListFragment)
    }

    @Test
    fun anUpdatedSurveyReplacesTheStoredOneAndShowsThePopup() {
        val engine = engine()
        val controller = Router.getInstance("survey") as SurveyController
        val stored = survey("upd", publishedOn = "2026-01-01T00:00:00.000Z").apply { questionList = listOf(q("a", QuestionType.essay, "old")) }
        // The stored "upd" carries an older publishedOn and an answer; "same" is stored unchanged.
        controller.repository.persistSurveys(SurveyList(listOf(stored, survey("same")), listOf()))

        // Only "upd" arrives with a later publishedOn, so it alone replaces the stored copy,
        // losing its answers; the engine clears questionList and shows the update popup.
        engine.checkSurveyUpdates(listOf(survey("upd", publishedOn = "2026-02-01T00:00:00.000Z"), survey("same")))
        App.idle(500)

        val list = controller.repository.getSurveys().first!!.list
        assertEquals("2026-02-01T00:00:00.000Z", list.first { it.id == "upd" }.publishedOn)
        assertTrue(list.first { it.id == "upd" }.questionList.isEmpty())
        assertNull(engine.questionList.value)
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no popup")
        assertTrue(App.texts(dialog.window!!.decorView).toString(), App.texts(dialog.window!!.decorView).contains("Some surveys have been updated"))
    }
}
