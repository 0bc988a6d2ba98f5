/*
 * Shows the welcome template by building a WelcomeFragment whose arguments carry the template id.
 * show() then adds the configuration's custom map under "configuration" before pushing the
 * fragment through Navigator. Skip and next-screen requests from the UI go to moduleController,
 * which must implement WelcomeModule.
 */
package com.melralor.welcome.templates.welcome

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.welcome.module.interfaces.WelcomeModule
import com.melralor.welcome.module.interfaces.WelcomeTemplate
import com.melralor.welcome.templates.ListUiToTemplateContract
import com.melralor.welcome.templates.welcome.ui.WelcomeFragment

class WelcomeTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ListUiToTemplateContract, WelcomeTemplate {

    override var view: MooFragment = WelcomeFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show() {
        view.arguments?.putSerializable("configuration", configuration.custom as HashMap<Any, Any>)
        Navigator.push(view)
    }

    /**
     * The cast throws ClassCastException if moduleController does not implement WelcomeModule, and
     * nextScreen below needs the same.
     */
    override fun skip() {
        (moduleController as WelcomeModule).skip()
    }

    override fun nextScreen() {
        (moduleController as WelcomeModule).nextScreen()
    }
}
