/*
 * Shows a role picker as a dialog and relays the picked role back to the module. show packs the
 * role list, the current role, the module id and the template id into the fragment's argument
 * bundle, then hands the fragment to Navigator.pushDialog. When a row is tapped, the fragment
 * calls setRole on its template controller, and that call is forwarded to the module controller as
 * a MultiprofileModule.
 */
package com.melralor.multiprofile.templates.popup

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.multiprofile.module.MultiprofileModule
import com.melralor.multiprofile.module.PopupTemplate
import com.melralor.multiprofile.templates.popup.android.PopupDialogFragment
import java.io.Serializable

class PopupTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    PopupTemplate, PopupController {

    override var view: MooFragment
        get() = TODO("Not yet implemented")
        set(value) {}

    override fun show(roles: List<MooRole>, current: MooRole) {
        val fragment = PopupDialogFragment()
        val moduleId = moduleController.moduleId
        val templateId = configuration.id
        fragment.arguments = Bundle().apply {
            // These casts check at runtime, so a list or role that does not implement Serializable
            // throws ClassCastException before the dialog is pushed.
            putSerializable("roles", roles as Serializable)
            putSerializable("current", current as Serializable)
            putString("moduleId", moduleId)
            putString("templateId", templateId)
        }
        Navigator.pushDialog(fragment)
    }

    /**
     * The module controller must be a MultiprofileModule, or the cast throws.
     */
    override fun setRole(roleId: String) {
        (moduleController as MultiprofileModule).setRole(roleId)
    }
}
