package com.melralor.core.menu

/**
 * Lets callers show or hide the logo, enable the side menu, and set or clear the header title and
 * subtitle.
 */
interface MooHeaderMenuComminication {

    fun showCompanyLogo()
    fun hideCompanyLogo()

    fun enableSideMenu()
    fun disableSideMennu()

    fun setTitle(title: String)
    fun removeTitle()

    fun setSubtitle(subtitle: String)
    fun removeSubtitle()
}
