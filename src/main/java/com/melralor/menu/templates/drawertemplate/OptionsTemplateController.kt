/*
 * Builds the drawer's flat menu from the template's custom configuration and turns taps into
 * routed events. Each category map in custom["menu"] becomes a header row followed by its accepted
 * child items. Home, settings and item taps each call the current activity's onBackPressed, set
 * the side-menu back-stack flag, then pass a MooEvent to Router.
 */
package com.melralor.menu.templates.drawertemplate

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.menu.module.MenuModule
import com.melralor.menu.templates.drawertemplate.ui.OptionsTemplateView

class OptionsTemplateController(private var configuration: TemplateConfiguration) :
    MooMenuTemplateController(configuration) {

    override fun getView(drawerLayout: DrawerLayout): View {
        return OptionsTemplateView(Navigator.currentActivity, this, drawerLayout).getViewHeaderTemplate()
    }

    /**
     * Empty when custom is null; for example, two categories with 3 and 1 accepted items give 2 +
     * 3 + 1 = 6 rows, in configuration order.
     */
    fun getMenuList(): List<MenuItem> {

        var menuList: MutableList<MutableList<MenuItem>> = mutableListOf()

        configuration.custom?.let {
            for (item in it["menu"] as List<Map<String, Any>>) {
                menuList.add(getMenuList(item))

            }
        }

        return menuList.flatten()

    }

    /**
     * Does nothing unless custom["init"] is a string, which then becomes the event, always sent
     * with back-stack cleaning on.
     */
    fun loadHome() {
        (configuration.custom?.get("init") as? String)?.let {
            Navigator.currentActivity.onBackPressed()
            Navigator.setCleanBackStackSideMenu(true)
            sendEvent(MooEvent(it))
        }

    }

    /**
     * Same sequence as loadHome, driven by custom["settings"].
     */
    fun loadSettings() {
        (configuration.custom?.get("settings") as? String)?.let {
            Navigator.currentActivity.onBackPressed()
            Navigator.setCleanBackStackSideMenu(true)
            sendEvent(MooEvent(it))
        }
    }

    private fun sendEvent(event: MooEvent) {
        Router.triggerEvent(event, null)

    }


    /**
     * The back-stack flag follows the item's isRoot, and onBackPressed runs even when the item has
     * no event.
     */
    fun onItemClickSidePanel(item: MenuItem) {
        Navigator.currentActivity.onBackPressed()
        Navigator.setCleanBackStackSideMenu(item.isRoot)
        item.event?.let {
            sendEvent(it)
        }
    }

    /**
     * The category map itself becomes the header row; a missing or non-list "list" entry yields
     * only that header.
     */
    fun getMenuList(map: Map<String, Any>): MutableList<MenuItem>{

        var menuList: MutableList<MenuItem> = mutableListOf()

        menuList.add(MenuItem(map, MenuItem.Type.CATEGORY))

        // Items with an event are only shown when the menu module accepts that event
        map["list"]?.let { it as? List<Map<String, Any>> }?.map {
            // When event is set, the let always returns a non-null result, so the elvis branch
            // runs only for event-less items, which are added without the module check.
            var item = MenuItem(it, MenuItem.Type.ITEM)
            item.event?.let {
                if ((moduleController as MenuModule).checkEvent(it)) {
                    menuList.add(item)

                }
            } ?: menuList.add(item)

        }

        return menuList

    }


}
