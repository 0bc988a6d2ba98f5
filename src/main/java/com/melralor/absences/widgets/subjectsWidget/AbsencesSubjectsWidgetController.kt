/*
 * Builds the subjects widget and routes its clicks to the absences module. getWidget creates a new
 * AbsencesSubjectsWidget on each call, passing this controller both as its click contract and as
 * its widget controller.
 */
package com.melralor.absences.widgets.subjectsWidget

import com.melralor.absences.module.interfaces.AbsencesModule
import com.melralor.absences.widgets.AbsencesWidgetUiToControllerContract
import com.melralor.absences.widgets.subjectsWidget.ui.AbsencesSubjectsWidget
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AbsencesSubjectsWidgetController internal constructor(configuration: TemplateConfiguration) : MooWidgetController(configuration), AbsencesWidgetUiToControllerContract {

    private lateinit var absencesSubjectsWidget: AbsencesSubjectsWidget

    override fun getWidget(): MooWidget {
        absencesSubjectsWidget = AbsencesSubjectsWidget(this, this )
        return absencesSubjectsWidget
    }

    /**
     * Reads the "subject" entry from the controller context, casts it to SubjectContext and hands
     * it to AbsencesModule. With no such entry or no context, nothing happens.
     */
    override fun absencesSubjectDetailViaWidgetClick() {
        val subject = context?.get("subject")
        subject?.let {
            (moduleController as AbsencesModule).absencesDetailViaWidgetClick(subject as SubjectContext)
        }
    }
}
