/*
 * Widget controller that builds the notifications header view and forwards the view's click to the
 * list module. getWidget must run before headerView is read, because the lateinit field is only
 * assigned there. Each call builds a new HeaderView and replaces the previous reference.
 */
package com.melralor.notifications.widgets.header

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.notifications.module.HeaderTemplate
import com.melralor.notifications.module.ListModule
import com.melralor.notifications.widgets.header.android.HeaderView

class TemplateController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), HeaderTemplate, HeaderController {

    lateinit var headerView: HeaderView
    override fun getWidget(): MooWidget {
        headerView = HeaderView(this)
        return headerView
    }

    /**
     * The owning module controller is cast to ListModule, so this only works when the module
     * implements it.
     */
    override fun showList(){
        (moduleController as ListModule).showList()
    }
}
