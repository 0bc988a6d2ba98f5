/*
 * Exposes the survey engine's LiveData streams and forwards requests to it, adding no logic of its
 * own. Calls such as getSurveyList, getQuestionList and getResult return nothing, so their
 * outcomes can only be read from the matching LiveData getters. The question, question-error and
 * result streams carry a String alongside each payload.
 */
package com.melralor.survey.module.android

import androidx.lifecycle.LiveData
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.Result
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.engine.SurveyEngine
import java.sql.Timestamp

class SurveyViewModel(val repository: SurveyEngine) : MooViewModel() {
    /**
     * Returns the same lastUpdateList stream as surveyLastUpdate.
     */
    fun surveyOnRefreshing(): LiveData<Timestamp> {
        return repository.lastUpdateList
    }

    fun surveyLastUpdate(): LiveData<Timestamp> {
        return repository.lastUpdateList
    }

    fun surveyList(): LiveData<List<Survey>> {
        return repository.surveyList
    }

    fun surveyAvailableList(): LiveData<List<Survey>> {
        return repository.surveyAvailableList
    }

    fun surveyAnsweredList(): LiveData<List<Survey>> {
        return repository.surveyAnsweredList
    }

    fun surveyListError(): LiveData<Error> {
        return repository.surveyListError
    }

    /**
     * The value is nullable, so observers must handle a null pair as well as a String paired with
     * the question list.
     */
    fun surveyQuestions(): LiveData<Pair<String, List<Question>>?> {
        return repository.questionList
    }

    fun surveyQuestionsError(): LiveData<Pair<String, Error>> {
        return repository.questionListError
    }

    /**
     * surveyToken defaults to null and is passed to the engine unchanged.
     */
    fun getSurveyList(forceUpdate: Boolean, surveyToken: String? = null) {
        repository.getSurveyList(forceUpdate, surveyToken)
    }

    fun getQuestionList(survey: Survey) {
        repository.getQuestionList(survey)
    }

    /**
     * The Boolean is the engine's result, passed through unchanged.
     */
    fun syncQuestions(surveyId: String, questions: List<Question>): Boolean {
        return repository.syncQuestions(surveyId, questions)
    }

    fun submitSurveyError(): LiveData<Error> {
        return repository.submitError
    }

    fun submitSurvey(surveyId: String, questions: List<Question>): Boolean {
        return repository.submitSurvey(surveyId, questions)
    }

    fun submitReady(surveyId: String, questions: List<Question>): Boolean {
        return repository.submitReady(surveyId, questions)
    }

    fun getSurvey(surveyId: String): Survey? {
        return repository.getSurvey(surveyId)
    }

    fun getResult(surveyId: String) {
        repository.getResult(surveyId)
    }

    fun surveyResult(): LiveData<Pair<String, Result>> {
        return repository.result
    }

    /**
     * Unlike the other getters, this one exposes the engine's SingleLiveEvent type rather than
     * plain LiveData.
     */
    fun surveyResultError(): SingleLiveEvent<Error> {
        return repository.resultError
    }
}
