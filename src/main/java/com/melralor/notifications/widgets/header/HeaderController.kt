/*
 * Callback that HeaderView invokes on click; TemplateController implements it by delegating to the
 * list module.
 */
package com.melralor.notifications.widgets.header

interface HeaderController{
    fun showList();
}
