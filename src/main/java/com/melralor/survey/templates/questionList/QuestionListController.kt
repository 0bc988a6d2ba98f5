/*
 * Builds a question-list fragment whose arguments carry the template's configuration id, shows it
 * with a survey through the Navigator, and passes question-loading requests on to the module
 * controller. The fragment and its arguments bundle are made once in the constructor, so every
 * call to show reuses that same fragment.
 */
package com.melralor.survey.templates.questionList

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.QuestionListModule
import com.melralor.survey.module.QuestionListTemplate
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.questionList.android.QuestionListFragment

class QuestionListController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    QuestionListTemplate,
    ViewController {

    final override var view: MooFragment
        protected set

    init {
        view = QuestionListFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show(survey: Survey) {
        // Relies on the bundle attached in init, so arguments is not null here.
        view.arguments!!.putSerializable("survey", survey)
        Navigator.push(view)
    }

    /**
     * Throws ClassCastException unless moduleController is a QuestionListModule.
     */
    override fun loadQuestion(survey: Survey, position: Int) {
        (moduleController as QuestionListModule).loadQuestion(survey, position)
    }
}
