/*
 * Declares what an attendance detail screen passes up to its template controller: taking
 * attendance for a session, checking in by QR scan, and opening the subject.
 */
package com.melralor.absences.templates

import com.melralor.absences.module.data.SessionItem
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.qrScan.QrScanCommunication

/**
 * Calls from the attendance detail screens to their template controller.
 */
interface AttendanceDetailUiToTemplateContract {
    /**
     * The location and QR flags are nullable and are passed on as received.
     */
    fun onTakeAttendanceButtonClick(subjectContext: SubjectContext, sessionItem: SessionItem, isAllowedLocation: Boolean?, isAllowedQR: Boolean?)
    fun onCheckinButtonClick(qrScanCommunication: QrScanCommunication)
    fun onClickGoToSubject(subjectContext: SubjectContext)
}
