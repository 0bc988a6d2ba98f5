package com.melralor.core.menu

import androidx.appcompat.app.AppCompatActivity

/**
 * Contract for a side bar menu: setting it up for an activity, opening it, and controlling its
 * logo, enabled state, title and subtitle.
 */
interface MooSideBarMenuComunication {
    fun initSideMenu(activity : AppCompatActivity, title : String?)
    fun openSidemenu()
    fun showCompanyLogo()
    fun hideCompanyLogo()

    fun enableSideMenu()
    fun disableSideMennu()

    fun setTitle(title: String)
    fun removeTitle()

    fun setSubTitle( subtitle: String)
    fun removeSubTitle()


}
