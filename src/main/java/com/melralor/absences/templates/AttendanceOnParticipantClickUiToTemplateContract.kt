package com.melralor.absences.templates

import com.melralor.absences.module.data.SessionItem
import com.melralor.core.implementations.context.SubjectContext

/**
 * A session row's participants button, from the professor screen to its template controller.
 */
interface AttendanceOnParticipantClickUiToTemplateContract {
    fun onParticipantButtonClick(subjectContext: SubjectContext, sessionItem: SessionItem)
}
