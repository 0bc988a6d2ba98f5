/*
 * Builds the result screen for one template and turns its navigation requests into module calls. A
 * single ResultFragment is created per controller, with the template id already in its arguments.
 * show adds the survey to those same arguments and then pushes the fragment. The fragment calls
 * back through ResultController, which this class answers by casting moduleController to
 * ResultModule.
 */
package com.melralor.survey.templates.result

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.ResultModule
import com.melralor.survey.module.ResultTemplate
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.result.android.ResultFragment

class ResultTemplateController(configuration: TemplateConfiguration): MooTemplateController(configuration), ResultTemplate, ResultController {
    override var view: MooFragment = ResultFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(survey: Survey) {
        val fragment = view
        // arguments were set when view was built, so they are not null here; the survey must be
        // stored before the push because the fragment reads it lazily.
        fragment.arguments!!.putSerializable("survey", survey)
        Navigator.push(fragment)
    }

    override fun goToSubjectList() {
        (moduleController as ResultModule).loadSurveyList()
    }

    override fun goToDetail(surveyId: String) {
        (moduleController as ResultModule).loadDetail(surveyId)
    }
}
