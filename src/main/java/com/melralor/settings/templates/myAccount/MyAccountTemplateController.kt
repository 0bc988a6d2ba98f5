/*
 * Wraps a MyAccountFragment as a settings template. The constructor creates the fragment with an
 * arguments bundle that carries the template id. show writes the account list and current role
 * into that same bundle and then pushes the fragment through Navigator. The remaining callbacks
 * forward login, account changes and logout to the module controller, cast to SettingsModule.
 */
package com.melralor.settings.templates.myAccount

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.settings.module.interfaces.SettingsModule
import com.melralor.settings.module.interfaces.SettingsTemplate
import com.melralor.settings.templates.myAccount.ui.MyAccountFragment
import java.io.Serializable

class MyAccountTemplateController internal constructor(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), SettingsTemplate {

    override lateinit var view: MooFragment
        protected set

    /**
     * The bundle is attached here so that show can later add to it instead of replacing it, which
     * keeps "templateId" alongside the new entries.
     */
    init {
        view = MyAccountFragment()
        val args = Bundle()
        args.putString("templateId", configuration.id)
        view.arguments = args
    }

    /**
     * The list is cast to Serializable, so the List passed in must be a serializable
     * implementation or the cast throws. If the fragment has no arguments, it is pushed without
     * the list and role.
     */
    override fun show(myAccountList: List<MyAccountData>, data: MyAccountData) {
        val bundle = view.arguments
        if (bundle != null){
        bundle.putSerializable("list", myAccountList as Serializable)
            bundle.putSerializable("currentRole", data as Serializable)
        }
        Navigator.push(view, true)
    }

    /**
     * These three callbacks depend on moduleController being a SettingsModule, and the cast throws
     * ClassCastException if it is not.
     */
    override fun showLoginScreen(data: MyAccountData) {
        (moduleController as SettingsModule).showLoginScreen(data)
    }

    override fun changeAccount(data: MyAccountData) {
        (moduleController as SettingsModule).changeAccount(data)
    }


    override fun logout() {
        (moduleController as SettingsModule).logout()
    }
}
