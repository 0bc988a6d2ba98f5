/*
 * Owns the role-list fragment: it builds the fragment once, hands it the roles and pushes it, and
 * passes a picked role id on to the module controller.
 */
package com.melralor.multiprofile.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.multiprofile.module.ListTemplate
import com.melralor.multiprofile.module.MultiprofileModule
import com.melralor.multiprofile.templates.list.android.ListFragment
import java.io.Serializable

class ListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    ListTemplate,
    ListController
{

    // The fragment is created once per controller, so every show reuses the same fragment and the
    // same arguments bundle.
    override var view: MooFragment = ListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(roles: List<MooRole>) {
        // ListFragment reads the roles back from this "roles" key, so the list is stored as a
        // Serializable.
        view.arguments?.putSerializable("roles", roles as Serializable)
        Navigator.push(view)
    }

    // The owning module controller must implement MultiprofileModule for this cast to succeed.
    override fun setRole(roleId: String) {
        (moduleController as MultiprofileModule).setRole(roleId)
    }

}
