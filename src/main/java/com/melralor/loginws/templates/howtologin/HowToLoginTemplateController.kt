/*
 * Builds one HowToLoginFragment when the controller is constructed, tagged with the template id.
 * That same fragment is pushed through Navigator each time showHowToLogin is called.
 */
package com.melralor.loginws.templates.howtologin

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.loginws.module.interfaces.LoginWSTemplate
import com.melralor.loginws.templates.howtologin.ui.HowToLoginFragment

class HowToLoginTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), LoginWSTemplate{

    override lateinit var view: MooFragment
        protected set

    init {
        view = HowToLoginFragment().apply {
            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }
    }

    override fun showHowToLogin(passRecoveryUrl: String?) {
        // The URL is written into the arguments before the push so that onCreateView reads it. A
        // null URL is stored as null, and the fragment treats it as blank.
        view.arguments?.putString("passRecoveryUrl", passRecoveryUrl)
        Navigator.push(view)
    }
}
