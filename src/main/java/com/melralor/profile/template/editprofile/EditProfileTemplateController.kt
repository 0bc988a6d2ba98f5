/*
 * Owns one EditProfileTemplateFragment, created with an arguments bundle that holds the template
 * id. Each show writes the section list and the whole profile into that same bundle and then
 * pushes the fragment through Navigator.
 */
package com.melralor.profile.template.editprofile

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.interfaces.ProfileEditTemplate
import com.melralor.profile.template.editprofile.ui.EditProfileTemplateFragment
import java.io.Serializable

class EditProfileTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ProfileEditTemplate {

    override var view: MooFragment = EditProfileTemplateFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        /**
         * Only this class and its subclasses can replace the fragment.
         */
        protected set

    /**
     * The fragment reads the section(s) under "ProfileCategory" and the whole profile under
     * "ProfileListData".
     */
    override fun show(profileData: List<ProfileInfo>, profileListData: ProfileListData?) {
        // The sections are copied into an ArrayList, which is Serializable, so they can be stored
        // with putSerializable.
        view.arguments?.putSerializable("ProfileCategory", ArrayList(profileData) as Serializable)
        // A null profileListData is stored as null; a non-null value that is not Serializable
        // makes the cast throw.
        view.arguments?.putSerializable("ProfileListData", profileListData as Serializable?)
        // Pushed only after both arguments are written, so the fragment finds them when it reads
        // its bundle.
        Navigator.push(view as Fragment)
    }
}
