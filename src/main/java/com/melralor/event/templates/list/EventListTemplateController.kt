/*
 * Drives the event list screen. One EventListFragment is built with the template id. show stores
 * the list type in its arguments and pushes the fragment, and a selected event is handed to the
 * module controller to load its detail.
 */
package com.melralor.event.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.ListUiToTemplateContract
import com.melralor.event.templates.list.ui.EventListFragment

class EventListTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), ListUiToTemplateContract, EventTemplate {

    override var view: MooFragment = EventListFragment().apply {

        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(data: String) {
        view.arguments?.putString("listType", data)
        Navigator.push(view)
    }

    /**
     * The module controller must be an EventModule, or this cast throws ClassCastException.
     */
    override fun selectedEvent(data: EventList) {
        (getModuleController() as EventModule).loadDetail(data)
    }
}
