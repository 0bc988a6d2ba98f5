/*
 * Shows the survey detail screen through a single SurveyDetailFragment, created once with the
 * template id in its arguments. show and showDetail add the survey id or context to that same
 * argument bundle before navigating, so values from earlier calls stay in it. Loading questions
 * and results is handed to the module controller, which must be a DetailModule or the cast throws.
 */
package com.melralor.survey.templates.detail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.DetailModule
import com.melralor.survey.module.DetailTemplate
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyContext
import com.melralor.survey.templates.detail.android.SurveyDetailFragment

class SurveyDetailController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    DetailTemplate, ViewController {

    final override var view: MooFragment
        protected set

    init {
        view = SurveyDetailFragment().apply {
            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }
    }

    /**
     * show replaces the top of the navigation with pushAndPop, while showDetail pushes on top.
     */
    override fun show(surveyId: String) {
        view.arguments!!.putString("surveyId", surveyId)

        Navigator.pushAndPop(view, id)
    }

    override fun loadQuestionList(survey: Survey) =
        (moduleController as DetailModule).loadQuestionList(survey)

    override fun showDetail(surveyContext: SurveyContext) {
        view.arguments?.putSerializable("surveyContext", surveyContext)

        Navigator.push(view)
    }

    override fun loadResult(survey: Survey) =
        (moduleController as DetailModule).loadResult(survey)
}
