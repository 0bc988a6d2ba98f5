/*
 * A singleton that forwards header-menu calls to the MooSideBarMenuComunication stored through
 * moMenuCommunication. Until one is assigned, every call does nothing. setSubtitle and
 * removeSubtitle map to the implementation's setSubTitle and removeSubTitle.
 */
package com.melralor.core.menu

import androidx.appcompat.app.AppCompatActivity

object MooSideBarMenuController : MooHeaderMenuComminication {

    private var moSideBarMenuCommunication: MooSideBarMenuComunication? = null


    override fun hideCompanyLogo() {
        moSideBarMenuCommunication?.hideCompanyLogo()
    }

    override fun showCompanyLogo() {
        moSideBarMenuCommunication?.showCompanyLogo()
    }

    override fun setTitle(title: String) {
        moSideBarMenuCommunication?.setTitle(title)
    }

    /**
     * Reads and writes the same backing field as the forwarding methods. Assign it before
     * initSideMenu, or setup is skipped.
     */
    var moMenuCommunication: MooSideBarMenuComunication?
        get() = moSideBarMenuCommunication
        set(moMenuComminication) {
            this.moSideBarMenuCommunication = moMenuComminication
        }

    fun initSideMenu( activity : AppCompatActivity, title: String?){
        moSideBarMenuCommunication?.initSideMenu(activity,title)
    }

    /**
     * This method and the field below both return this object, typed as the header interface.
     */
    fun getSideBarMenuComunication() : MooHeaderMenuComminication {
        return this
    }

    @JvmField
    val sideBarMenuComunication: MooHeaderMenuComminication = this

    override fun enableSideMenu() {
        moSideBarMenuCommunication?.enableSideMenu()
    }

    override fun disableSideMennu() {
        moSideBarMenuCommunication?.disableSideMennu()
    }

    override fun setSubtitle(subtitle: String) {
        moSideBarMenuCommunication?.setSubTitle(subtitle)
    }

    override fun removeSubtitle() {
        moSideBarMenuCommunication?.removeSubTitle()

    }

    override fun removeTitle() {
        moSideBarMenuCommunication?.removeTitle()
    }
}
