/*
 * Shows a selection-list fragment for this template and passes campus-list choices on to the
 * owning module. The fragment is built once, with the template id in its arguments. Each
 * showSelectionList call adds the configuration's custom data, read as SelectionData, then pushes
 * that same fragment instance. goToLogin and goToPublicDashboard forward the campus list to the
 * module controller.
 */
package com.melralor.loginws.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.utils.toJsonObject
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.interfaces.LoginWSModule
import com.melralor.loginws.module.interfaces.LoginWSTemplate
import com.melralor.loginws.templates.UiToTemplateContract
import com.melralor.loginws.templates.list.ui.SelectionListFragment

class ListTemplateController(
    val configuration: TemplateConfiguration
) : MooTemplateController(configuration), LoginWSTemplate, UiToTemplateContract {

    override var view: MooFragment = SelectionListFragment().apply {
        arguments = Bundle().apply { putString("templateId", configuration.id) }
    }
        protected set

    override fun showSelectionList() {
        // If custom is null, the safe call yields null and toString turns it into the text "null".
        val selectionData = configuration.custom?.toJsonObject(SelectionData.serializer()).toString()
        view.arguments?.putString("selectionData", selectionData)
        Navigator.push(view)
    }

    /**
     * The cast throws ClassCastException if the module controller is not a LoginWSModule.
     */
    override fun goToLogin(campusList: CampusList) = (moduleController as LoginWSModule).shooLoginWS(campusList)

    override fun goToPublicDashboard(campusList: CampusList) = (moduleController as LoginWSModule).goToPublicDashboard(campusList)
}
