package com.melralor.absences.templates

import com.melralor.absences.module.data.SessionItem
import com.melralor.core.implementations.context.SubjectContext

/**
 * Calls from the session summary screen to its template controller.
 */
interface AttendanceSessionSummaryUiToTemplateContract {
    fun onActivateQRButtonClick(subjectContext: SubjectContext, sessionInfo: SessionItem?, qrUrl: String?, isAllowedLocation: Boolean?)
    fun onClickGoToSubject(subjectContext: SubjectContext)
}
