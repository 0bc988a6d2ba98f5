/*
 * Ties a profile template configuration to a single MyProfileTemplateFragment, which is created
 * once per controller along with its template id. show adds any profile data to that same
 * fragment's argument Bundle and then pushes the fragment through Navigator. detail hands the work
 * to the module controller.
 */
package com.melralor.profile.template.myprofile

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.ProfileModuleController
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.interfaces.ProfileListTemplate
import com.melralor.profile.template.myprofile.ui.MyProfileTemplateFragment
import java.io.Serializable

class MyProfileTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ProfileListTemplate {

    /**
     * The fragment is created when the controller is constructed, so every later show call pushes
     * this same instance.
     */
    override var view: MooFragment = MyProfileTemplateFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(profileData: ProfileWidgetData?) {
        // The data is put into the existing Bundle. When show is called with null, a "profileData"
        // entry from an earlier call stays in place. If the value is not Serializable, the cast
        // throws ClassCastException.
        profileData?.let { view.arguments?.putSerializable("profileData", it as Serializable) }
        Navigator.push(view as Fragment)
    }

    /**
     * This assumes moduleController is a ProfileModuleController. If it is not, the cast throws
     * ClassCastException.
     */
    override fun detail(data: MutableList<ProfileInfo>, profileListData: ProfileListData) {
        (moduleController as ProfileModuleController).detail(data, profileListData)
    }
}
