/*
 * Drives the list template: it builds a ListFragment tagged with the template id, pushes it when
 * shown, and passes widget lookups and navigation requests on to the module controller. Those
 * calls cast moduleController to ListModule or ModuleController, so it must implement both or the
 * call throws.
 */
package com.melralor.publicdashboard.templates.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.publicdashboard.module.ListModule
import com.melralor.publicdashboard.module.ListTemplate
import com.melralor.publicdashboard.module.ModuleController
import com.melralor.publicdashboard.templates.list.android.ListFragment

class TemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ListTemplate, ListController {

    /**
     * Resolves the inherited show(WebViewEntity) in favor of ListTemplate's implementation.
     */
    override fun show(webViewEntity: WebViewEntity) {
        super<ListTemplate>.show(webViewEntity)
    }

    override var view: MooFragment = ListFragment().apply {
        this.arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * If the module configuration defines a getSubject event, it is put into the fragment's
     * arguments before the push so the fragment can read it.
     */
    override fun show() {
        (moduleController.configuration.events["getSubject"])?.let {
            view.arguments?.putSerializable("getSubject", it)
        }
        Navigator.push(view as Fragment)
    }

    /**
     * Lookup is done entirely by the module; null means it has no widget for the event.
     */
    fun getWidget(event: MooEvent): MooWidget? {
        return (moduleController as ListModule).getWidget(event)
    }

    override fun navigateToModule() {
        (moduleController as ModuleController).navigateToModule(context)
    }

    override fun openWeb(url: String, title: String) {
        (moduleController as ModuleController).openWeb( url,  title)
    }

    override fun openDeeplink(url: String) {
        (moduleController as ModuleController).openDeeplink(url)
    }
}
