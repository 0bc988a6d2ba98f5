/*
 * Runs the module: a "show" load event picks the list template, opens PublicDashActivity through
 * Navigator when another module's activity is in front, and pushes the template view once that
 * activity exists. The ListModule callbacks hand widgets, deeplinks, web links and the configured
 * "nextModule" event to Router. The repository field is shared with the activity, which builds its
 * view model from it.
 */
package com.melralor.publicdashboard.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLink
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.publicdashboard.module.android.PublicDashActivity
import com.melralor.publicdashboard.module.data.Repository

class ModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), ListModule {
    /**
     * One repository per controller, built with this module's id; PublicDashActivity reads it by
     * casting its controller to ModuleController.
     */
    val repository = Repository(moduleId)
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = PublicDashActivity::class.java as Class<MooActivity>

    /**
     * Only the "show" event is handled; any other event string does nothing.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> showList(Templates.list.name, context)
        }
    }

    private fun showList(templateId: String, context: MooContext? = null, webViewEntity: WebViewEntity? = null) {
        val templateController = getInstanceTemplateController(templateId)

        // Open the module's own activity first when another module is in front
        if (Navigator.getCurrentActivity().moduleId != moduleId){
            // pushView runs in onCreated so the template is pushed only after the module's
            // activity has been created.
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() { override fun onCreated() {
                pushView(templateId, templateController, webViewEntity)
            }})
        } else {
            pushView(templateId, templateController, webViewEntity)
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?, webViewEntity: WebViewEntity?){
        // Template ids other than these two push nothing, and the internalWebView branch needs a
        // non-null webViewEntity.
        if (templateId == Templates.list.name) (templateController as ListTemplate).show()
        else if (templateId == Templates.internalWebView.name){
            (templateController as ListTemplate).show(webViewEntity!!)
        }
    }

    override fun getWidget(event: MooEvent) = Router.getWidget(event, null)

    override fun navigateToModule(context: MooContext?) {
        // Does nothing when the configuration defines no "nextModule" event.
        configuration.events["nextModule"]?.let { Router.triggerEvent(it, context) }
    }

    override fun openDeeplink(url: String) { Router.triggerDeeplink(url) }

    override fun openWeb(url: String, title: String) { Router.triggerWebLink(MooLink(url, title))}
}
