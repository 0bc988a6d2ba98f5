/*
 * Builds one fragment for the subject-created screen, tagged with the template id when the
 * controller is built. show() fills that fragment's argument bundle with the subject context and,
 * when the module's configuration defines it, the getSubject event, then pushes it through
 * Navigator. showDetail() passes the request to the owning module.
 */
package com.melralor.event.templates.subjectsCreateEvent

import android.os.Bundle
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.DetailUiToTemplateContract
import com.melralor.event.templates.subjectsCreateEvent.ui.EventSubjectCreatedFragment

class EventSubjectsCreateEventTemplateController(
    val configuration: TemplateConfiguration
) : MooTemplateController(configuration), EventTemplate, DetailUiToTemplateContract {
    /**
     * The same fragment instance and bundle are reused on every show() call.
     */
    override var view: MooFragment = EventSubjectCreatedFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(subjectContext: SubjectContext) {
        view.arguments?.putSerializable("data", subjectContext)
        val event = moduleController.configuration.events["getSubject"]
        if (event != null) {
            // When no getSubject event is configured, the key is not written, so a value stored by
            // an earlier show() call stays in the bundle.
            view.arguments?.putSerializable("getSubject", event)
        }
        Navigator.push(view)
    }

    override fun showDetail() {
        // The cast throws ClassCastException if the module controller is not an EventModule.
        val controller = moduleController as EventModule
        controller.showDetail()
    }
}
