/*
 * Module controller that opens profile screens and credential dialogs, picking templates by
 * Templates enum names. Full-screen templates go through show, which first navigates to
 * ProfileActivity when another module's activity is current and waits for onCreated before calling
 * goToTemplates. When this module's activity is already current, show calls goToTemplates at once.
 * Credential cards open as dialog templates with an optional isQr flag read from the module's
 * custom configuration. A widget is returned only for the widget event.
 */
package com.melralor.profile.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.Repository
import com.melralor.profile.module.interfaces.CredentialLandscapeTemplate
import com.melralor.profile.module.interfaces.CredentialPortraitTemplate
import com.melralor.profile.module.interfaces.ProfileEditTemplate
import com.melralor.profile.module.interfaces.ProfileListTemplate
import com.melralor.profile.module.ui.ProfileActivity

class ProfileModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    ProfileWidgetContract {

    /**
     * Created on first access and keyed by this module's id.
     */
    val repository by lazy { Repository(this.moduleId) }

    override fun getActivity(): Class<MooActivity> {
        return ProfileActivity::class.java as Class<MooActivity>
    }

    fun goToMyProfile(data: ProfileWidgetData) {
        show(Templates.detail.name, data)
    }

    fun goToIdCardLandscape(data: ProfileWidgetData) {
        // Null when the custom configuration is absent or has no isQr entry; a non-Boolean value
        // there makes the cast throw.
        var isQr = configuration.custom?.get("isQr") as Boolean?
        (getInstanceTemplateDialogController(Templates.idCardLandscape.name) as CredentialLandscapeTemplate)
            .show(data, isQr)
    }

    private fun show(
        templateId: String,
        data: ProfileWidgetData? = null,
        profileData: List<ProfileInfo> = ArrayList(),
        profileListData: ProfileListData? = null
    ) {
        // Fetched before any navigation, so the deferred callback uses this same template
        // instance.
        var template = getInstanceTemplateController(templateId)

        // Compares the foreground activity's module with this one; on a mismatch the template is
        // shown only after the new activity reports onCreated.
        if (Navigator.currentActivity.moduleId != configuration.id) {
            Navigator.navigateWithActivity(getActivity(), configuration.id,
                object : MooActivityListener() {
                    override fun onCreated() {
                        goToTemplates(template, templateId, data, profileData, profileListData)
                    }
                })
        } else {
            goToTemplates(template, templateId, data, profileData, profileListData)
        }
    }

    fun goToTemplates(
        template: MooTemplateController?, templateId: String,
        data: ProfileWidgetData? = null,
        profileData: List<ProfileInfo> = ArrayList(),
        profileListData: ProfileListData? = null
    ) {
        // Only detail and edit are handled, and any other id does nothing; detail receives the
        // widget data, edit the profile list and list data.
        if (templateId == Templates.detail.name) {
            (template as ProfileListTemplate).show(data)
        } else if (templateId == Templates.edit.name) {
            (template as ProfileEditTemplate).show(profileData, profileListData)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        if (event == ProfileConst.widget.name) {
            return getInstanceWidgetController(Templates.widget.name, context).getWidget()
        }
        return null
    }

    override fun showCredentialPortrait(profileData: ProfileWidgetData) {
        var isQr = configuration.custom?.get("isQr") as Boolean?
        (getInstanceTemplateDialogController(Templates.idCardPortrait.name) as CredentialPortraitTemplate)
            .show(profileData, isQr)
    }

    override fun detail(profileData: List<ProfileInfo>, profileListData: ProfileListData) {
        // Goes through show, so it may navigate to ProfileActivity before the edit template
        // appears.
        show(Templates.edit.name, profileData = profileData, profileListData = profileListData)
    }
}
