/*
 * Module controller for the dashboard: a load with the "show" event builds the repository and
 * shows the main template. show resolves a template controller, starts the dashboard activity
 * first when needed, then pushes either the main dashboard or the internal web view. The internal
 * web view is pushed only when a URL is given. Widgets come from the "drawables" list in the
 * custom configuration, built once on first request and then cached.
 */
package com.melralor.dashboard.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.dashboard.module.data.Repository
import com.melralor.dashboard.module.interfaces.DashboardDetailTemplate
import com.melralor.dashboard.module.interfaces.DashboardModule
import com.melralor.dashboard.module.interfaces.DashboardTemplate
import com.melralor.dashboard.module.ui.DashboardActivity

class DashboardModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), DashboardModule {

    override fun getActivity(): Class<MooActivity> = DashboardActivity::class.java as Class<MooActivity>

    /**
     * Assigned by initRepository on every load call, so reading it before the first load throws.
     */
    lateinit var repository: Repository

    override fun load(event: String, context: MooContext?) {
        initRepository()
        when (event) {
            "show" -> show(Templates.main.name)
        }
    }

    private fun initRepository() {
        this.repository = Repository(getModuleId())
    }

    private fun template() {

    }

    /**
     * The controller and the template pushed both come from templateId; a new activity is started
     * first when the dashboard's is not in front.
     */
    fun show(templateId: String, url: String? = null, title: String? = null) {
        val templateController = getInstanceTemplateController(templateId)

        // When a new activity is needed, pushing the view waits for the listener's onCreated
        // callback; otherwise the view is pushed immediately.
        if (Navigator.requiresModuleStartActivity(getModuleId())) {
            Navigator.navigateWithActivity(getActivity(), getModuleId(), object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController, url, title)
                }
            })
        } else {
            pushView(templateId, templateController, url, title)
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?, url: String?, title: String?) {
        // Template ids are matched against enum names, so any other id pushes nothing; the
        // controller is cast to the interface that fits its id.
        if (templateId == Templates.main.name) {
            val dash = templateController as DashboardTemplate
            dash.show()
        } else if (templateId == Templates.internalWebView.name) {
            // A null url makes this branch do nothing.
            url?.let {
                val internalWebview = templateController as DashboardDetailTemplate
                internalWebview.show(url, title)
            }
        }
    }

    override fun navigateTo(scheme: String) {

    }

    /**
     * Built on the first getWidgetList call and reused for the life of the controller.
     */
    private val mWidgetList by lazy {
        getWidgets()
    }

    override fun getWidgetList(): List<MooWidget> {
        return mWidgetList
    }

    // Builds the widgets described by the "drawables" entry of the custom configuration
    private fun getWidgets(): List<MooWidget> {
        val widgets = mutableListOf<MooWidget>()
        (configuration.custom?.get("drawables") as List<*>?)?.let { events ->
            for (e in events) {
                // Each entry is cast to a string map; entries for which the router returns no
                // widget are dropped.
                val event = MooEvent(e as Map<String, String>)
                val widget = Router.getWidget(event, null)
                widget?.let {
                    widgets.add(it)
                }
            }
        }
        // A missing "drawables" entry yields an empty list.
        return widgets
    }

    override fun openDeepLink(url: String) {
        Router.triggerDeeplink(url)
    }

    override fun openWeb(url: String, title: String?) {
        show(Templates.internalWebView.name, url, title)
    }
}
