/*
 * Binds a dashboard template configuration to a DashboardFragment and relays widget and link
 * requests to the module controller. The module controller is cast to DashboardModule on each
 * call.
 */
package com.melralor.dashboard.template

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.dashboard.module.data.AlertResponse
import com.melralor.dashboard.module.interfaces.DashboardModule
import com.melralor.dashboard.module.interfaces.DashboardTemplate
import com.melralor.dashboard.template.ui.DashboardFragment

class DashboardTemplateController(configuration: TemplateConfiguration): MooTemplateController(configuration), DashboardTemplate, DashboardController {

    override lateinit var view: MooFragment
        protected set

    /**
     * The fragment gets the configuration id as its templateId argument before it is ever pushed.
     */
    init {
        view = DashboardFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    /**
     * Throws ClassCastException if the module controller is not a DashboardModule.
     */
    fun getWidgetList(): List<MooWidget> {
        return (moduleController as DashboardModule).getWidgetList()
    }

    override fun hideAlert() {

    }

    override fun showAlert(alert: AlertResponse) {

    }

    /**
     * Each call pushes the same fragment instance that was created in init.
     */
    override fun show() {
        Navigator.push(view)
    }

    override fun openWeb(url: String, title: String?) {
        (moduleController as DashboardModule).openWeb(url, title)
    }

    override fun openDeepLink(url: String) {
        (moduleController as DashboardModule).openDeepLink(url)
    }
}
