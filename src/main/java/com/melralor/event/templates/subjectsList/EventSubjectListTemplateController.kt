/*
 * Opens the event subject list screen and relays the user's actions from it to the event module.
 * The list fragment is built once per controller, and its arguments carry this template's id.
 * show() adds the subject context and any "getSubject" event configuration to those arguments
 * before pushing the fragment through Navigator. The selection and creation callbacks from the
 * list UI pass their data to the module controller, cast to EventModule.
 */
package com.melralor.event.templates.subjectsList

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.ListUiToTemplateContract
import com.melralor.event.templates.subjectsList.ui.EventSubjectListFragment

class EventSubjectListTemplateController(val configuration: TemplateConfiguration)
    : MooTemplateController(configuration), ListUiToTemplateContract, EventTemplate {

    /**
     * Built once per controller, so every show() pushes this same fragment instance and writes
     * into its one arguments bundle.
     */
    override var view: MooFragment = EventSubjectListFragment().also {
        it.arguments = Bundle().also { bundle ->
            bundle.putString("templateId", this.configuration.id)
        }
    }

    override fun show(data: String, context: SubjectContext?) {
        this.view.arguments?.putSerializable("subjectContext", context)
        // The "getSubject" entry is written only when the module configuration defines that event.
        moduleController.configuration.events["getSubject"]?.let {
            this.view.arguments?.putSerializable("getSubject", it)
        }
        Navigator.push(this.view as Fragment)
    }

    /**
     * The cast throws ClassCastException if the module controller is not an EventModule, and the
     * same holds for the two callbacks below.
     */
    override fun selectedEvent(data: EventList) {
        (this.moduleController as EventModule).loadDetail(data)
    }

    override fun selectedEventSubject(data: EventList) {
        (this.moduleController as EventModule).loadDetailSubject(data)
    }

    override fun createdEvent(subjectContext: SubjectContext) {
        (this.moduleController as EventModule).createdEvent(subjectContext)
    }
}
