/*
 * Wraps a single login fragment as a template: construction creates it with the configuration id
 * as its "templateId" argument, and show hands it to Navigator.
 */
package com.melralor.email.templates.login

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.interfaces.LoginTemplate
import com.melralor.email.templates.login.android.OutlookLoginFragment

class LoginTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), LoginTemplate {

    override lateinit var view: MooFragment

    init {
        view = OutlookLoginFragment().apply {
            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }
    }

    /**
     * The data string is not read, and each call pushes the same fragment instance built in init.
     */
    override fun show(data: String) {
        Navigator.push(view)
    }
}
