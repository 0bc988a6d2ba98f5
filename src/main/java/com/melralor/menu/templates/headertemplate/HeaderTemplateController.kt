/*
 * Drives the header menu template: getView builds a HeaderTemplateView for the current activity
 * and passes it this controller, which the view queries for two widgets and the options-button
 * flag. Both widgets come from the configuration's "custom" map, where widget1 and widget2 are
 * event maps turned into MooEvent objects and resolved through Router.getWidget. A missing map or
 * a failed resolution yields null plus a log entry. openSideMenu forwards to the module
 * controller, which must be a MooMenuController.
 */
package com.melralor.menu.templates.headertemplate

import android.view.View

import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.menu.module.MooMenuController
import com.melralor.menu.templates.headertemplate.ui.HeaderTemplateView

class HeaderTemplateController(private var configuration: TemplateConfiguration) : MooMenuTemplateController(configuration) {

    companion object {
        const val TAG = "HeaderTemplateController"
    }

    override fun getView(): View {
        return HeaderTemplateView(Navigator.getCurrentActivity(), this).getViewHeaderTemplate()
    }

    fun getProfileWidget(): MooWidget? {
        return (configuration.map["custom"] as? Map<*, *>)?.let { custom ->
            getWidget(custom["widget1"] as? Map<String, String>)
        }
    }

    fun getNotificationWidget(): MooWidget? {
        return (configuration.map["custom"] as? Map<*, *>)?.let { custom ->
            getWidget(custom["widget2"] as? Map<String, String>)
        }
    }

    /**
     * Returns true when custom is absent or showOptionsButton is not a Boolean, and false only
     * when it is explicitly set to false.
     */
    fun isOptionsButtonEnabled(): Boolean {
        return configuration.custom?.let { custom ->
            custom["showOptionsButton"] as? Boolean
        } ?: true
    }

    /**
     * Exceptions from building the MooEvent or from Router are caught and logged together with the
     * event map, so callers get null instead of a crash.
     */
    private fun getWidget(event: Map<String, String>?): MooWidget? {
        var widget: MooWidget? = null
        if (event != null) {
            try {
                val mooEvent = MooEvent(event)
                widget = Router.getWidget(mooEvent, null)
            } catch (e: Exception) {
                MooLog.e(TAG, "Invalid widget event", e, mapOf("widget" to event))
            }
        } else {
            MooLog.e(TAG, "Invalid/missing 'widget1' event")
        }
        return widget
    }

    fun openSideMenu(){
        (moduleController as MooMenuController).openSidemenu()
    }
}
