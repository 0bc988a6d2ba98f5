/*
 * Routes the module's "show" event, widget clicks and detail requests to either the list template
 * or the internal web view template. If another module's activity is current, it first navigates
 * to this module's activity and waits for its onCreated callback. It then clears the list filter
 * data and pushes the view. Otherwise it pushes the view into the current activity directly.
 * Opening the web view also sends an access analytics event carrying the service title, and the
 * repository is built lazily from the module id and the sourceId custom configuration value.
 */
package com.melralor.myservices.module

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.myservices.module.data.Repository
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceModule
import com.melralor.myservices.module.interfaces.MyServiceTemplate
import com.melralor.myservices.module.ui.MyServicesActivity

class MyServiceModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration), MyServiceModule {

    private var mooContext: MooContext? = null

    /**
     * Built on first access, so the sourceId value is read from the configuration only at that
     * moment.
     */
    val repository by lazy {
        Repository(moduleId, getCustomConfiguration<String>(CustomKey.sourceId.name))
    }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        return MyServicesActivity::class.java as Class<MooActivity>
    }


    /**
     * Only the "show" event is handled; any other event string does nothing.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> show(Templates.list.name)
        }
    }

    fun show(templateId: String, subList: SubList? = null) {
        // get template controller from its identifier
        val templateController = getInstanceTemplateController(templateId)
        // if current activity in the navigator is not equal to this module id, then it needs to navigate to a new one
        // otherwise keep in the current one
        if(Navigator.getCurrentActivity().moduleId != moduleId){
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                // Pushing waits until the new activity exists, and filter data is cleared only on
                // this path, not when staying in the current activity.
                override fun onCreated() {
                    // clear data from filter view
                    repository.clearFilterData(Templates.list.name)
                    pushView(templateId, templateController, subList)
                }
            })
        } else {
            // push view in the activity
            this.pushView(templateId, templateController, subList)
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?, subList: SubList? = null){
        // An internalWebView request with a null subList, or any other template id, shows nothing.
        if (templateId == Templates.list.name) {
            (templateController as MyServiceTemplate).show()
        } else if(templateId == Templates.internalWebView.name && subList != null) {
            val data = mutableMapOf<String, Any>(MooAnalyticsParams.SERVICE_NAME to subList.serviceTitle)
            MooAnalytics.sendEvent(MooAnalyticEvent.ACCESS_MODULE, data)
            (templateController as MyServiceTemplate).show(subList)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        mooContext = context
        // The context is stored before this check, and every event other than dashboardWidget
        // returns null.
        if (event == Templates.dashboardWidget.name) {
            val controller =
                getInstanceWidgetController(Templates.dashboardWidget.name)
            controller.context = context
            return controller.getWidget()
        }
        return null
    }

    override fun goToMyServiceListViaWidgetClick(){
        show(Templates.list.name)
    }

    override fun myServiceDetailViaWidgetClick(data: SubList){
        show(Templates.internalWebView.name, data)
    }


    override fun loadDetail(data: SubList){
        show(Templates.internalWebView.name, data)
    }

    /**
     * The cast is not checked here, so a value of another type fails only where the caller uses it
     * as T; returns null when there is no custom map or no such key.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getCustomConfiguration(key: String): T? {
        configuration.custom?.let { customs ->
            return customs[key] as T?
        }
        return null
    }
}
