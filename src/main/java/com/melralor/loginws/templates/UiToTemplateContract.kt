package com.melralor.loginws.templates

import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.UserEntity

/**
 * What the loginws fragments ask of their template controller; each controller overrides the
 * calls its screens make, the rest do nothing.
 */
interface UiToTemplateContract {
    fun goToLogin(campusList: CampusList) {}
    fun goToPublicDashboard(campusList: CampusList) {}
    fun logOut() {}
    fun howToLogin() {}
    fun showTermCondition(data: UserEntity) {}
}
