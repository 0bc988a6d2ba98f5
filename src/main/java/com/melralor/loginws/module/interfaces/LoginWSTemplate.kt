package com.melralor.loginws.module.interfaces

import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.LoginContext

/**
 * The screens the module controller shows; each template controller overrides the ones it owns,
 * the rest do nothing.
 */
interface LoginWSTemplate {
    fun showLogin(data: CampusList?) {}
    fun showLoginWithContext(loginContext: LoginContext) {}
    fun showHowToLogin(passRecoveryUrl: String?) {}
    fun showDevices() {}
    fun showSelectionList() {}
}
