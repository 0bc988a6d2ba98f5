package com.melralor.loginws.module.interfaces

import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.UserEntity

/**
 * What the loginws templates ask of their module controller.
 */
interface LoginWSModule {
    fun logout()
    fun howToLogin()
    fun shooLoginWS(data: CampusList)
    fun showTermCondition(data: UserEntity)
    fun goToPublicDashboard(campusList: CampusList)
}
