/*
 * Builds one LoginFragment tagged with the configuration id in init and reuses it each time the
 * login screen is shown. Before pushing it through Navigator, it writes the campus list or the
 * login context into that fragment's bundle. Logout instead gets a new LogoutFragment on every
 * call. Actions such as how-to-login, terms and logout are passed on to the module controller cast
 * to LoginWSModule, and that cast throws if it is another type.
 */
package com.melralor.loginws.templates.login

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.LoginContext
import com.melralor.loginws.module.data.UserEntity
import com.melralor.loginws.module.interfaces.LoginWSModule
import com.melralor.loginws.module.interfaces.LoginWSTemplate
import com.melralor.loginws.module.interfaces.LogoutWSTemplate
import com.melralor.loginws.templates.UiToTemplateContract
import com.melralor.loginws.templates.login.ui.LoginFragment
import com.melralor.loginws.templates.login.ui.LogoutFragment

class LoginTemplateController(val configuration: TemplateConfiguration):
        MooTemplateController(configuration), LoginWSTemplate, UiToTemplateContract, LogoutWSTemplate {


    override fun goToLogin(campusList: CampusList) {
        super<UiToTemplateContract>.goToLogin(campusList)
    }

    override fun goToPublicDashboard(campusList: CampusList) {
        super<UiToTemplateContract>.goToPublicDashboard(campusList)
    }

    override fun logOut() {
        super<UiToTemplateContract>.logOut()
    }

    override fun showHowToLogin(description: String?) {
        super<LoginWSTemplate>.showHowToLogin(description)
    }

    override fun showDevices() {
        super<LoginWSTemplate>.showDevices()
    }

    override fun showSelectionList() {
        super<LoginWSTemplate>.showSelectionList()
    }

    /**
     * Set once in init, so repeated showLogin or showLoginWithContext calls push the same
     * instance, and keys written by an earlier call stay in its bundle.
     */
    override lateinit var view: MooFragment
        protected set

    init {
        val templateFragment = LoginFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        templateFragment.arguments = bundle
        view = templateFragment
    }

    override fun showLogin(data: CampusList?) {
        // Writes into the bundle attached in init; a null data is still stored under "campusList".
        view.arguments?.putSerializable("campusList", data)
        Navigator.push(view as Fragment)
    }

    override fun showLoginWithContext(loginContext: LoginContext) {
        view.arguments?.putSerializable("loginContext", loginContext)
        Navigator.push(view as Fragment)
    }

    override fun howToLogin() {
        (moduleController as LoginWSModule).howToLogin()
    }

    override fun showTermCondition(data: UserEntity) {
        (moduleController as LoginWSModule).showTermCondition(data)
    }

    override fun showLogout() {
        // A new fragment each call, so no state from an earlier logout screen carries over.
        val fragment = LogoutFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        fragment.arguments = bundle
        Navigator.push(fragment)
    }

    /**
     * Called from LogoutFragment when the view model reports a finished logout.
     */
    fun logout() {
        (moduleController as LoginWSModule).logout()
    }
}
