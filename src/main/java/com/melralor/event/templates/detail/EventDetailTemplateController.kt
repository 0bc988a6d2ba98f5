/*
 * Builds the event detail screen from one EventDetailListFragment that is created once and tagged
 * with the template id. Each show or showDetail call writes its payload into that fragment's
 * arguments bundle and then pushes the same instance through Navigator. Keys from earlier calls
 * stay in the bundle, so a later show(data) keeps any isWidgetClicked value set before. Gallery
 * image taps are passed on to the module controller.
 */
package com.melralor.event.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.event.module.data.EventContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.DetailUiToTemplateContract
import com.melralor.event.templates.detail.ui.EventDetailListFragment

class EventDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    EventTemplate,
    DetailUiToTemplateContract {

    override var view: MooFragment = EventDetailListFragment()
        protected set

    init {
        view.arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(data: EventList) {
        view.arguments?.putSerializable("event", data)
        Navigator.push(view)
    }

    override fun show(data: EventList, isWidgetClicked: Boolean) {
        view.arguments?.putBoolean("isWidgetClicked", isWidgetClicked)
        view.arguments?.putSerializable("event", data)
        Navigator.push(view)
    }

    /**
     * The String payload uses the same "event" key as the EventList overloads, so the fragment can
     * find either type under that key.
     */
    override fun show(data: String, isWidgetClicked: Boolean) {
        view.arguments?.putBoolean("isWidgetClicked", isWidgetClicked)
        view.arguments?.putSerializable("event", data)
        Navigator.push(view)
    }

    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String?) {
        // The cast throws ClassCastException if moduleController is not an EventModule.
        val eventModuleController = moduleController as EventModule
        eventModuleController.onClickGalleryImage(position, gallery, title)
    }

    override fun showDetail(eventContext: EventContext) {
        view.arguments?.putSerializable("eventContext", eventContext)
        Navigator.push(view)
    }
}
