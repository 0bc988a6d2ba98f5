/*
 * Shows the survey list screen by pushing a new list fragment that carries the template id, a
 * reload flag and the remembered category filter. It also forwards survey selections to the list
 * module, which loads the detail. A filter given to show is kept for later calls, so a call with
 * null reuses the last one.
 */
package com.melralor.survey.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.ListModule
import com.melralor.survey.module.ListTemplate
import com.melralor.survey.templates.list.android.SurveyListFragment

class SurveyListController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), ListTemplate, ViewController {

    override var view: MooFragment = SurveyListFragment()
    var filter: String? = null

    override fun show(reload: Boolean, filter: String?) {
        // A null filter leaves the stored one in place rather than clearing it.
        if(filter != null) {
            this.filter = filter
        }
        val fragment = SurveyListFragment().apply {

            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }.also { fragment ->

            fragment.arguments?.apply {
                putBoolean("forceRefresh", reload)
                // Reads the stored field, not the parameter, so a filter from an earlier call is
                // still passed on.
                this@SurveyListController.filter?.let { putString("categoryId", it) }
            }

        }

        Navigator.push(fragment, true)
    }

    /**
     * The module controller must be a ListModule; the cast throws otherwise.
     */
    override fun loadSurvey(surveyId: String) {
        (moduleController as ListModule).loadDetail(surveyId)
    }


}
