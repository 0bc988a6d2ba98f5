/*
 * Shows one survey question screen and routes the return to the list back to the module. A single
 * QuestionFragment is created with the template id when the controller is built. Each show call
 * writes the survey and position into that same arguments bundle before pushing the fragment, so a
 * later call overwrites the earlier values.
 */
package com.melralor.survey.templates.question

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.QuestionModule
import com.melralor.survey.module.QuestionTemplate
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.question.android.QuestionFragment

internal class QuestionController(configuration: TemplateConfiguration)
    : MooTemplateController(configuration), QuestionTemplate, ViewController
{
    override var view: MooFragment = QuestionFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(survey: Survey, position: Int) {
        view.arguments!!.putSerializable("survey", survey)
        view.arguments!!.putInt("position", position)
        Navigator.push(view)
    }

    // The module controller must be a QuestionModule, or this cast throws ClassCastException.
    override fun goToList() {
        (moduleController as QuestionModule).backToList()
    }
}
