/*
 * MooMenuController connects the side-bar menu calls to a MooMenuView. initSideMenu creates that
 * view, and the title, logo and menu-state overrides are forwarded to it. Each of them does
 * nothing until the view exists. While the view is being constructed, it calls back into
 * getHeaderView and getOptionsView. These look up a template configuration by its Templates name,
 * get a template controller from Factory, attach this controller to it and return its view.
 * checkEvent passes events on to Router.
 */
package com.melralor.menu.module

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.Factory
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.core.menu.MooSideBarMenuComunication
import com.melralor.menu.templates.drawertemplate.OptionsTemplateController
import com.melralor.menu.templates.headertemplate.HeaderTemplateController

class MooMenuController(configuration: ModuleConfiguration) :
    MooModuleController(configuration),
    MooSideBarMenuComunication,
    MenuModule {


    /**
     * Null until initSideMenu runs, so every forwarding call made before then is a silent no-op
     * because of the ?. operator.
     */
    private var mooMenuView: MooMenuView? = null
    override fun hideCompanyLogo() {
        mooMenuView?.hideCompanyLogo()
    }

    override fun showCompanyLogo() {
        mooMenuView?.showCompanyLogo()

    }

    override fun setTitle(title: String) {
        mooMenuView?.setTitleHeader(title)
    }

    override fun setSubTitle(subTitle: String) {
        mooMenuView?.setSubtitleHeader(subTitle)
    }

    override fun removeSubTitle() {
        mooMenuView?.removeSubtitle()
    }

    override fun removeTitle() {
        mooMenuView?.removeTitle()
    }


    /**
     * Replaces any earlier view. The new MooMenuView's constructor calls back into getHeaderView
     * and getOptionsView through this reference.
     */
    override fun initSideMenu(activity: AppCompatActivity, title: String?) {
        this.mooMenuView = MooMenuView(activity, this, title)
    }

    override fun enableSideMenu() {
        mooMenuView?.enableSideMenu()
    }

    override fun disableSideMennu() {
        mooMenuView?.disableSideMenu()
    }

    override fun openSidemenu() {
        mooMenuView?.openSideMenu()
    }



    fun getHeaderView(): View {
        // Requires a template keyed "header" in the configuration, or the !! below throws. The
        // cast throws if Factory returns a controller other than HeaderTemplateController.
        val templateConfiguration = configuration.templates.get(Templates.header.name)
        val controller = getTemplalteController(templateConfiguration!!)
        // The template receives a back-reference to this module before its view is built.
        controller.moduleController = this
        val view =  (controller as HeaderTemplateController).getView()
        return view
    }
    /**
     * Creates a new Factory on each call and lets it choose the template controller from the given
     * configuration.
     */
    private fun getTemplalteController(configuration: TemplateConfiguration): MooMenuTemplateController {
        val factory = Factory()
        return factory.getMenuTemplate(configuration)
    }
    fun getOptionsView(drawerLayout: DrawerLayout): View {

        // Same lookup as getHeaderView, keyed "options"; the drawer layout is handed on to the
        // template's getView.
        val templateConfiguration = configuration.templates.get(Templates.options.name)
        val controller = getTemplalteController(templateConfiguration!!)
        controller.moduleController = this
       return (controller as OptionsTemplateController).getView(drawerLayout)

    }

    /**
     * The result comes entirely from Router.triggerEventCheck.
     */
    override fun checkEvent(event: MooEvent): Boolean {
        return Router.triggerEventCheck(event)
    }

}
