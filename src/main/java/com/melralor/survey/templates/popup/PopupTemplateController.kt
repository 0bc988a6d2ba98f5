/*
 * Shows the survey popup as a dialog and passes its continue action on to the module. show builds
 * a PopupDialogFragment whose arguments carry the module id and this template's id, then pushes it
 * as a dialog through Navigator. loadSurveyList hands the request to the module controller.
 */
package com.melralor.survey.templates.popup

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.PopupModule
import com.melralor.survey.module.PopupTemplate
import com.melralor.survey.templates.popup.android.PopupDialogFragment

internal class PopupTemplateController(val configuration: TemplateConfiguration)
    : MooTemplateController(configuration), PopupTemplate, PopupController {

    companion object {
        const val TAG = "PopupTemplateController"
    }

    override var view: MooFragment
        get() = TODO("Not yet implemented")
        set(value) {}

    override fun show() {
        MooLog.d(TAG, "Displaying the popup")
        val fragment = PopupDialogFragment()
        fragment.arguments = Bundle().apply {
            putString("moduleId", moduleController.moduleId)
            putString("templateId", configuration.id)
        }
        Navigator.pushDialog(fragment)
    }

    /**
     * The module controller must be a PopupModule, or this cast throws ClassCastException.
     */
    override fun loadSurveyList() {
        (moduleController as PopupModule).loadSurveyList()
    }
}
