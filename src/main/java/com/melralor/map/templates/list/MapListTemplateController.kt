/*
 * Wires a map list screen into the template system. The controller builds a MapListFragment tagged
 * with its configuration id, pushes that fragment through Navigator when shown, and hands a chosen
 * map entry to the module controller as a detail request.
 */
package com.melralor.map.templates.list

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.map.module.data.MapList
import com.melralor.map.module.interfaces.MapModule
import com.melralor.map.module.interfaces.MapTemplate
import com.melralor.map.templates.ListUiToTemplateContract
import com.melralor.map.templates.list.ui.MapListFragment

class MapListTemplateController(
    val configuration: TemplateConfiguration,
) : MooTemplateController(configuration), ListUiToTemplateContract, MapTemplate {

    /**
     * The fragment finds its template through the "templateId" argument, which holds the
     * configuration id. The protected setter means only this class or a subclass can replace the
     * view.
     */
    override var view: MooFragment = MapListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show() {
        Navigator.push(view as Fragment)
    }

    /**
     * The cast throws ClassCastException if moduleController is not a MapModule.
     */
    override fun selectedMap(data: MapList, title: String) {
        (moduleController as MapModule).loadDetail(data, title)
    }
}
