/*
 * Builds a SurveyViewModel scoped to this activity when it is created, handing it the survey
 * engine from the controller through an inline factory.
 */
package com.melralor.survey.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.survey.module.SurveyController

class SurveyActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the inherited controller is a
        // SurveyController.
        val controller = controller as SurveyController
        val surveyEngine = controller.surveyEngine
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds a SurveyViewModel, so the
                // unchecked cast holds only for that class.
                return SurveyViewModel(surveyEngine) as T
            }
        }
        ViewModelProviders.of(this, factory).get(SurveyViewModel::class.java)
    }

}
