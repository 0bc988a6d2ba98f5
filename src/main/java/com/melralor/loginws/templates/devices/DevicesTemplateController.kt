/*
 * Builds one DevicesFragment carrying this template's id under "templateId" and pushes it through
 * Navigator when the device screen is asked for. The fragment's logout request is forwarded to the
 * module controller.
 */
package com.melralor.loginws.templates.devices

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.loginws.module.interfaces.LoginWSModule
import com.melralor.loginws.module.interfaces.LoginWSTemplate
import com.melralor.loginws.templates.UiToTemplateContract
import com.melralor.loginws.templates.devices.ui.DevicesFragment

/**
 * Shows the user's devices; logging this device out there ends the session.
 */
class DevicesTemplateController(configuration: TemplateConfiguration) :
        MooTemplateController(configuration), LoginWSTemplate, UiToTemplateContract {

    /**
     * Created together with the controller, so every showDevices call pushes this same fragment
     * instance.
     */
    override var view: MooFragment = DevicesFragment().apply {
        arguments = Bundle().apply { putString("templateId", configuration.id) }
    }
        protected set

    override fun showDevices() {
        Navigator.push(view)
    }

    /**
     * Assumes the module controller implements LoginWSModule; otherwise the cast throws.
     */
    override fun logOut() {
        (moduleController as LoginWSModule).logout()
    }
}
