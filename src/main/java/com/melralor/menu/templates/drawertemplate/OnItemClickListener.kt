/*
 * Callback through which the side bar list hands a tapped MenuItem back; OptionsTemplateView
 * implements it.
 */
package com.melralor.menu.templates.drawertemplate

interface OnItemClickListener {
    fun onItemClick(item: MenuItem)
}
