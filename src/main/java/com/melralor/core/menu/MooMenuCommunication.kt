package com.melralor.core.menu

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Supplies the options view, bound to a DrawerLayout, and the header view for a menu.
 */
interface MooMenuCommunication {
    fun getOptionsView(drawerLayout: DrawerLayout): View
    fun getHeaderView(): View
}
