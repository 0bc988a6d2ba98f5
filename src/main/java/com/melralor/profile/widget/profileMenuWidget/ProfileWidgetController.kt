/*
 * Connects the profile menu widget to the profile module. It builds the widget and passes itself
 * as both its contract and its controller. It forwards each widget request to the module
 * controller, so the widget never touches the module directly.
 */
package com.melralor.profile.widget.profileMenuWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.ProfileModuleController
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.widget.ProfileWidgetContract
import com.melralor.profile.widget.WidgetRepositoryCommunication
import com.melralor.profile.widget.profileMenuWidget.ui.ProfileMenuWidget

class ProfileWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    ProfileWidgetContract {

    override fun getWidget(): MooWidget {
        return ProfileMenuWidget(this,this)
    }

    /**
     * Casts moduleController to the module-level ProfileWidgetContract, which is a different
     * interface from the one this class implements. A controller that lacks it makes the cast
     * throw.
     */
    override fun showCredentialPortrait(profileData: ProfileWidgetData) {
        (moduleController as com.melralor.profile.module.ProfileWidgetContract).showCredentialPortrait(profileData)
    }

    /**
     * The repository gives no return value here; its answer comes back later through the callbacks
     * on widgetRepositoryCommunication.
     */
    override fun getAfterLogin(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        key: String,
        forceUpdate: Boolean
    ) {
        (moduleController as ProfileModuleController).repository.getProfileAfterLogin(key, widgetRepositoryCommunication, forceUpdate)
    }
}
