/*
 * Shows a ListPopup and passes its open requests on to the module. Each show call builds a new
 * popup bound to this controller, and openUri and openUrl cast moduleController to ListModule and
 * forward to its openUri or openWeb.
 */
package com.melralor.notifications.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.notifications.module.ListModule
import com.melralor.notifications.module.ListTemplate
import com.melralor.notifications.templates.list.android.ListPopup

class TemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), ListTemplate, ListController {

    var view2: ListPopup = ListPopup(this)
    override var view: MooFragment get() = TODO("not implemented") ; set(value) {}

    override fun show() {
        ListPopup(this).show()
    }

    /**
     * The cast throws ClassCastException if moduleController is not a ListModule.
     */
    override fun openUri(uriString: String) {
        (moduleController as ListModule).openUri(uriString)
    }

    override fun openUrl(url: String, title: String) {
        (moduleController as ListModule).openWeb(url, title)
    }
}
