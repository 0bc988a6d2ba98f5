/*
 * Drives the welcome module. A show event opens the list template, and the module's activity is
 * opened first when another module's activity is on screen. Skip and next both send the configured
 * goToPublicDashboard event through the Router. The controller also reads and writes a
 * FirstTimeUser flag in local storage, under one fixed store name and key.
 */
package com.melralor.welcome.module

import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.welcome.module.data.FirstTimeUser
import com.melralor.welcome.module.interfaces.WelcomeModule
import com.melralor.welcome.module.interfaces.WelcomeTemplate
import com.melralor.welcome.module.ui.WelcomeActivity

class WelcomeModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), WelcomeModule {

    /**
     * Only the show event is handled; any other event is ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> {
                showView(Templates.list.name)
            }
            else -> {}
        }
    }

    /**
     * The unchecked cast widens WelcomeActivity's class to the Class<MooActivity> type that the
     * overridden method returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        return WelcomeActivity::class.java as Class<MooActivity>
    }

    private fun showView(templateId: String) {
        // The template controller is fetched before any navigation, so the same instance is pushed
        // in either branch.
        val templateController = getInstanceTemplateController(templateId)
        if (Navigator.getCurrentActivity().getModuleId() != getModuleId()) {
            // Activity not open yet, push Activity and then the fragment
            Navigator.navigateWithActivity(getActivity(), getModuleId(), object : MooActivityListener() {
                // Pushing waits for onCreated, so the template is shown only once the new activity
                // exists.
                override fun onCreated() {
                    pushView(templateId, templateController)
                }
            })
        } else {
            pushView(templateId, templateController)
        }
    }

    /**
     * Expects the list template's controller to be a WelcomeTemplate; any other template id shows
     * nothing.
     */
    private fun pushView(templateId: String, templateController: MooTemplateController?) {
        when (templateId) {
            Templates.list.name -> {
                (templateController as WelcomeTemplate).show()
            }
            else -> {}
        }
    }

    override fun skip() {
        loadEvent()
    }

    override fun nextScreen() {
        loadEvent()
    }

    /**
     * Looks the event up in this module's configuration. If no goToPublicDashboard event is
     * configured, skip and nextScreen do nothing.
     */
    private fun loadEvent() {
        val event = getConfiguration().events["goToPublicDashboard"]
        event?.let {
            Router.triggerEvent(event)
        }
    }

    /**
     * Reads the flag from the FirstTimeUserDetection store, and the result may be null.
     * persistIsFirstTimeUser writes with the same store name and key, so the two must stay in
     * step.
     */
    fun getIsFirstTimeUser(): FirstTimeUser? {
        val firstTimeUser = LocalDatasource<FirstTimeUser>("FirstTimeUserDetection", true).get("isFirstTimeWelcomeUser")
        return firstTimeUser
    }

    fun persistIsFirstTimeUser(firstTimeUser: FirstTimeUser) {
        LocalDatasource<FirstTimeUser>("FirstTimeUserDetection", true).save("isFirstTimeWelcomeUser", firstTimeUser)
    }
}
