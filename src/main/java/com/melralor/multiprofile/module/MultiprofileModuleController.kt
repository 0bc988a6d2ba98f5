/*
 * Handles the multiprofile module's events by showing a role list or a role popup, and stores the
 * picked role in the session. eventCheck allows the profile-change events only for users with
 * several roles. load picks the template from the event name. show hands the roles to the template
 * controller. setRole is the way back from the templates to the session.
 */
package com.melralor.multiprofile.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.multiprofile.module.android.MultiprofileActivity

class MultiprofileModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), MultiprofileModule {
    /**
     * The cast is unchecked because the return type is Class<MooActivity>, while the literal is
     * typed as the subclass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        return MultiprofileActivity::class.java as Class<MooActivity>
    }

    override fun eventCheck(event: String, context: MooContext?): Boolean {
        if (event == Events.changeProfile.name || event == Events.changePopup.name) {
            // A missing user or missing roles counts as 0, so users with 0 or 1 role are refused
            // both events, while 2 roles pass.
            return (session.currentUser?.roles?.size ?: 0) > 1
        }
        return true
    }

    override fun load(event: String, context: MooContext?) {
        // Any other event name matches no branch, and nothing is shown.
        when (event) {
            "show", Events.multiprofile.name -> showList(Templates.list)
            Events.changeProfile.name, Events.changePopup.name -> showPopup(Templates.popup)
        }
    }

    fun showList(template: Templates) {
        val templateController = this.getInstanceTemplateController(template.name)

        session.currentUser?.roles?.let { roles ->
            // Open this module's activity first when another module is on screen
            if (Navigator.currentActivity.moduleId != moduleId) {
                Navigator.navigateWithActivity(getActivity(), moduleId, object :
                    MooActivityListener() {
                    override fun onCreated() {
                        // The list is shown only after the newly opened activity reports that it
                        // was created.
                        show(template, templateController, roles)
                    }

                })
            } else {
                show(template, templateController, roles)
            }
        }
    }

    fun showPopup(template: Templates) {
        val controller = this.getInstanceTemplateController(template.name)

        session.currentUser?.roles?.let { roles ->
            show(template, controller, roles, session.currentRole)
        }
    }

    fun show(
        template: Templates, controller: MooTemplateController, roles: List<MooRole>,
        current: MooRole? = null
    ) {
        // The controller registered under the template's name must implement the matching
        // interface, or the cast throws ClassCastException.
        when (template) {
            Templates.list -> {
                (controller as ListTemplate).show(roles)
            }
            Templates.popup -> {
                // The popup needs the current role, so when session.currentRole is null nothing is
                // shown.
                current?.let {
                    (controller as PopupTemplate).show(roles, it)
                }
            }
        }
    }

    override fun setRole(id: String) {
        session.setCurrentRole(id)
    }

}
