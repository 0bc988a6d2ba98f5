/*
 * Holds the survey module's in-memory survey cache and turns repository results into LiveData for
 * the screens. In its init, observers registered on the main thread copy each repository stream
 * into the engine's own LiveData. The survey-list stream also validates results, checks for
 * republished surveys and splits surveys into available and answered lists. Extension functions on
 * Question and Survey decide whether an answer counts, clear answers and expire results; the
 * engine uses them to recompute question visibility from dependencies and to check mandatory
 * questions before a submit. Lookups by survey id use the surveys list, so they only succeed after
 * the first survey-list update has arrived.
 */
package com.melralor.survey.module.engine

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.core.utils.showAsToast
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Repository
import com.melralor.survey.module.data.Result
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyCategory
import com.melralor.survey.module.data.SurveyList
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.data.SyncStatus
import java.sql.Timestamp
import java.util.Date

/**
 * An answer counts only for a visible question with a non-null answer, and the expected payload
 * depends on the type; hidden questions are never answered, so a hidden parent also keeps its
 * dependents hidden.
 */
fun Question.isAnswered(): Boolean {
    if (!this.isVisible)
        return false

    if (this.answer == null)
        return false

    return when (this.qtype) {
        QuestionType.essay,
        QuestionType.singlechoice,
        QuestionType.rating,
        QuestionType.starRating,
        QuestionType.customRating -> !(this.answer?.answer as String?).isNullOrBlank()

        QuestionType.multichoice -> {
            // Without answer settings a multichoice answer is never counted, even when options
            // were picked.
            val settings = answerSettings ?: return false
            val answer = answer?.answer as List<String>?

            when {
                // With both bounds unset, any non-empty pick list counts.
                settings.minAnswers == null && settings.maxAnswers == null -> !answer.isNullOrEmpty()

                // Equal bounds require an exact count, e.g. min 2 and max 2 with three picks gives
                // false.
                settings.minAnswers != null &&
                        settings.minAnswers == settings.maxAnswers
                -> answer?.size == settings.minAnswers

                // Only the lower bound is checked here, e.g. with min 2 and max 4, two or five
                // picks give true, one pick gives false, and a null list counts as zero.
                settings.minAnswers != null -> (answer?.size ?: 0) >= settings.minAnswers!!

                else -> !answer.isNullOrEmpty()
            }
        }

        // Matrix questions count once any sub-question answer exists, whatever the number of rows.
        QuestionType.singleMatrix,
        QuestionType.multiMatrix -> !(answer?.answer as List<*>?).isNullOrEmpty()

        else -> false
    }
}

@JvmName("isAnsweredOf")
fun isAnswered(question: Question) = question.isAnswered()

/**
 * Resets the survey to notAnswered and drops every question's answer, leaving the question list
 * itself in place.
 */
fun Survey.clearAnswers() {
    userStatus = SurveyStatus.notAnswered

    questionList.forEach {
        it.answer = null
    }
}

fun Survey.invalidateResult() {
    MooLog.d("Survey", "Invalidating survey: $this")

    clearAnswers()

    resultValidity = null
}

/**
 * A result is valid while its validity date parses and is not before now. An expired date clears
 * the answers and the validity, so later calls see no date; a missing or unparseable date only
 * reports false and changes nothing.
 */
fun Survey.isResultValid(): Boolean {
    val date = resultValidity?.let {
        try {
            MooDate(it)
        } catch (e: MooException) {
            null
        }
    }

    // The test is "not before now", so a validity equal to the current instant still counts as
    // valid.
    val isValid = date != null && !date.date.before(Date())

    if (date != null && !isValid) invalidateResult()

    MooLog.d("Survey","isValid($id): $isValid")

    return isValid
}

@JvmName("isResultValidOf")
fun isResultValid(survey: Survey) = survey.isResultValid()

class SurveyEngine(private val repository: Repository, val moduleController: SurveyController) {

    // Filled from the repository's list stream; until then getSurvey returns null, and the lookups
    // that use first throw.
    var surveys: List<Survey> = listOf()
    var categories: List<SurveyCategory> = listOf()

    // Survey List
    val surveyList = MutableLiveData<List<Survey>>()
    val surveyListError = SingleLiveEvent<Error>()

    val lastUpdateList = MutableLiveData<Timestamp>()

    val surveyAvailableList = MutableLiveData<List<Survey>>()
    val surveyAnsweredList = MutableLiveData<List<Survey>>()

    // Answer Questions
    val questionList = MutableLiveData<Pair<String, List<Question>>?>()
    val questionListError = SingleLiveEvent<Pair<String, Error>>()

    val question = MutableLiveData<Question?>()

    val submitError = MutableLiveData<Error>()

    // Result page
    val result = MutableLiveData<Pair<String, Result>>()
    val resultError = SingleLiveEvent<Error>()

    fun getResult(surveyId: String) {
        repository.getResult(surveyId)
    }

    fun getSurveyList(forceUpdate: Boolean, surveyToken: String?) {
        repository.getSurveyList(forceUpdate, surveyToken)
        MooLog.d(TAG, "getSurveyList")
    }

    fun getSurvey(surveyId: String): Survey? {
        return surveys.firstOrNull { it.id == surveyId }
    }

    fun getQuestionList(survey: Survey, forceUpdate: Boolean = false) {
        repository.getQuestionList(survey.id, survey.questions, forceUpdate)
    }

    // A survey stays available when its close date is missing, cannot be parsed, or lies after
    // now, and its user status is answering or notAnswered; e.g. a notAnswered survey that closed
    // yesterday is dropped.
    private fun getAvailableSurveyList(inList: List<Survey>): List<Survey> {
        // filter list for available surveys
        MooLog.d(TAG, "Available Survey List: $inList")
        val outList = ArrayList<Survey>()
        for (survey in inList) {

            var closeDate: MooDate? = null

            try {
                closeDate = survey.closeOn?.let { MooDate(it) }
            } catch (e: MooException) {
                // failed to parse date
            }

            var result = closeDate?.date?.after(Date()) ?: true
            // check if it matches user states
            result = result && (survey.userStatus == SurveyStatus.answering || survey.userStatus == SurveyStatus.notAnswered)

            if (result)
                outList.add(survey)
        }
        return outList
    }

    // Keeps only surveys whose user status is answered, in input order.
    private fun getCompletedSurveyList(inList: List<Survey>): List<Survey> {
        MooLog.d(TAG, "Answered Survey List: $inList")
        val outList = ArrayList<Survey>()
        for (survey in inList) {
            if (survey.userStatus == SurveyStatus.answered) {
                outList.add(survey)
            }
        }
        return outList
    }

    // Applies dependency visibility to the given questions and stores them on the cached survey.
    // It then writes the stored list back with this survey replaced or appended, and finally emits
    // the questions.
    fun syncQuestions(surveyId: String, questions: List<Question>): Boolean {
        var questions = questions

        // manipulate question dependency
        questions = updateQuestionDependency(questions)

        // Throws if surveyId is not cached. The stored list is persisted with this survey's updated
        // questions, so the answers stored for other surveys are kept.
        val survey = surveys.first { it.id == surveyId }
        survey.questionList = questions

        val stored = repository.getSurveys().first?.list.orEmpty()
        // Replacing in place keeps the stored order; a survey not yet stored is added at the end.
        val merged = if (stored.any { it.id == surveyId }) stored.map { if (it.id == surveyId) survey else it } else stored + survey
        repository.persistSurveys(SurveyList(merged, categories))

        this.questionList.value = Pair(surveyId, questions)

        return true
    }

    fun submitReady(surveyId: String, questions: List<Question>): Boolean {
        return checkMandatory(questions)
    }

    // Sends only when every mandatory visible question is answered and the survey is in the cache;
    // the questions are put on the cached survey before it is sent.
    fun submitSurvey(surveyId: String, questions: List<Question>): Boolean {

        val survey = getSurvey(surveyId)

        if (checkMandatory(questions) && survey != null) {
            survey.questionList = questions
            repository.sendSurvey(survey)
            return true
        }
        return false
    }

    // Skips optional and hidden questions and stops at the first unanswered one; an empty list
    // passes.
    private fun checkMandatory(questions: List<Question>): Boolean {
        var allAnswered = true

        for (q in questions) {
            // check only mandatory and visible questions
            if (!q.mandatory || !q.isVisible) continue

            // check answered values
            if (!isAnswered(q)) {
                allAnswered = false
                break
            }
        }

        return allAnswered
    }

    /*
    * Updates question visibility from their dependencies and returns the list
     */
    private fun updateQuestionDependency(questions: List<Question>, depth: Int = 0): List<Question> {
        // Runs as a single pass in list order. A parent listed earlier already has its new
        // visibility when its dependents are checked, and a hidden parent counts as unanswered,
        // which hides them too.
        for (question in questions) {

            // checks dependencies
            if (null != question.dependency) {
                // picks parent question
                val parent = questions.firstOrNull { it.id == question.dependency.questionId }

                // hide question till answer added
                question.isVisible = false
                // Stays null until an answer option with a value is found; if none is found, or
                // the comparator is unknown, the question ends up hidden.
                var isVisible: Boolean? = null

                if (parent != null && isAnswered(parent)) {
                    MooLog.d(TAG, "Parent answer: $parent")
                    // Answers hold option ids; types other than single choice, multichoice, rating
                    // and star rating give no ids, so their dependents stay hidden.
                    val values = when (parent.qtype) {
                        QuestionType.singlechoice
                        -> listOf(parent.answer!!.answer as String)

                        QuestionType.multichoice
                        -> parent.answer!!.answer as List<String>

                        QuestionType.rating, QuestionType.starRating
                        -> listOf(parent.answer!!.answer as String)

                        else -> listOf()
                    }
                    val options = parent.answerSettings!!.options.filter { values.contains(it.id) }

                    for (answerId in values) {
                        MooLog.d(TAG, "answerId: $answerId; options: ${parent.answerSettings?.options}")
                        val answerValue = parent.answerSettings?.options?.firstOrNull { it.id == answerId }?.value
                        if (answerValue == null)
                            continue

                        val dependencyValue = question.dependency.value

                        // '=' shows the question if any picked option matches, and '!=' only if
                        // none does. E.g. with picks valued x and y against dependency value x,
                        // '=' gives true at x and keeps it, while '!=' gives false at x and the
                        // later y cannot turn it back.
                        when (question.dependency.comparator) {
                            "=" -> isVisible = answerValue == dependencyValue || isVisible == true
                            "!=" -> isVisible = answerValue != dependencyValue && isVisible != false
                        }
                    }

                    question.isVisible = isVisible ?: false
                }
            }
        }

        return questions
    }

    /*
    *   Calculate validation of result
     */
    internal fun surveyValidation(surveyList: List<Survey>) {
        // Called for its side effect: expired results are cleared on each survey.
        for (survey in surveyList) {
            isResultValid(survey)
        }
    }

    /*
    *   Handle survey updates
    *   Input: Survey list, various states come from backed
    *   Output: updated database and input list
     */
    fun checkSurveyUpdates(surveyList: List<Survey>) {
        // Compares each locally stored survey with the given list. A survey with the same id but a
        // different publishedOn replaces the stored one, and both copies lose their question lists
        // so the questions are fetched again.
        val localResultList = repository.getSurveys().first?.list?.toMutableList()
        var isUpdated = false
        if (localResultList != null) {
            for ((indexLocal, localSurvey) in localResultList.withIndex()) {
                val serverSurvey = surveyList.firstOrNull { it.id == localSurvey.id && it.publishedOn != localSurvey.publishedOn }
                if (serverSurvey != null) {
                    MooLog.d(TAG, "Question List invalidated for surveyId: '${serverSurvey.id}'")
                    isUpdated = true
                    localSurvey.questionList = listOf<Question>()
                    serverSurvey.questionList = listOf<Question>()
                    localResultList[indexLocal] = serverSurvey
                }
            }
        }

        // Only when something changed are the current questions cleared, the list persisted and
        // the popup shown.
        if (isUpdated) {
            // Update UI
            questionList.value = null

            // Update local database
            if (localResultList != null) {
                repository.persistSurveys(SurveyList(localResultList, categories))
            }

            // Tell the user that surveys changed
            moduleController.loadPopup()
        }
    }

    fun processSyncState(sync: Sync) {

        return when (sync.status) {
            SyncStatus.surveyNotAvailable,
            SyncStatus.surveyClosed,
            SyncStatus.upToDate -> {

            }
            else -> {
            }
        }
    }

    fun updateQuestionSyncStatus(): Boolean = true

    companion object {
        const val TAG = "SurveyEngine"
    }

    init {
        // store new data when received
        val handler = Handler(Looper.getMainLooper())
        // LiveData.observeForever must be called on the main thread, so registration is posted to
        // the main looper.
        handler.post({

            // Cache new list data when received
            repository.listData.observeForever { cacheList ->
                MooLog.d(TAG, "Repository ListData: $cacheList")
                surveys = cacheList!!.list
                categories = cacheList.categories

                // Runs before publishing, so expired results are already cleared when screens see
                // the list.
                surveyValidation(cacheList.list)

                surveyList.value = cacheList.list

                // Updates lives
                val unanswered = getAvailableSurveyList(cacheList.list)
                // Only surveys that are still available are compared against storage here, so
                // answered or closed surveys do not trigger the update popup.
                checkSurveyUpdates(unanswered)

                surveyAvailableList.value = getAvailableSurveyList(unanswered)
                surveyAnsweredList.value = getCompletedSurveyList(cacheList.list)

            }

            // store new data when received
            repository.lastUpdateList.observeForever { timestamp ->
                lastUpdateList.value = timestamp
            }
            repository.listError.observeForever { error ->
                surveyListError.value = error
            }

            // Questions
            repository.questionsData.observeForever { data ->
                MooLog.d(TAG, "Repository QuestionData: $data")
                // Visibility is recomputed on every delivery, since the hidden flags depend on the
                // current answers.
                val cacheList = updateQuestionDependency(data!!.second.list)
                questionList.value = Pair(data.first, cacheList)
            }

            repository.questionsError.observeForever { error ->
                questionListError.value = error
            }

            // Submit response
            repository.submitResponse.observeForever { data ->
                val (surveyId, sync) = data!!
                MooLog.d(TAG, "Repository Sync: $surveyId; $sync")
                // Throws if the submitted survey is no longer in the cache.
                val survey = surveys.first { it.id == surveyId }
                sync?.run {
                    when (this.status) {
                        // On success the survey becomes answered and its questions are re-emitted;
                        // surveys with a result page also open that page and force a list refresh.
                        SyncStatus.upToDate -> {
                            survey.userStatus = SurveyStatus.answered
                            MooResources.getMooString(moduleController.moduleId, "saveSuccess").showAsToast(Toast.LENGTH_LONG)
                            questionList.value = Pair(surveyId, survey.questionList)
                            if (survey.hasResultPage) {
                                moduleController.loadResult(survey)
                                getSurveyList(true, null)
                            }
                        }
                        // A closed or unavailable survey is also marked answered, and its
                        // questions are reloaded with a forced update before the screen returns to
                        // the list.
                        SyncStatus.surveyClosed -> {
                            survey.userStatus = SurveyStatus.answered
                            getQuestionList(survey, true)
                            message?.showAsToast()
                            moduleController.loadSurveyList()
                        }
                        SyncStatus.surveyNotAvailable -> {
                            survey.userStatus = SurveyStatus.answered
                            getQuestionList(survey, true)
                            message?.showAsToast()
                            moduleController.loadSurveyList()
                        }
                        else -> {
                        }
                    }
                }
            }

            repository.submitError.observeForever { error ->
                MooLog.d(TAG, "Repository Submit Error: $error")
                submitError.value = error
            }

            repository.resultResponse.observeForever { response ->
                MooLog.d(TAG, "Repository Result: $response")
                result.value = response
            }

            repository.resultError.observeForever { error ->
                resultError.value = error
            }

        })
    }
}
