/*
 * Declares the requests that attendance templates and widgets send to the module controller, which
 * implements them. They cover opening the detail, session summary, student detail and QR screens,
 * returning to the subject module, and syncing the attendance widget.
 */
package com.melralor.absences.module.interfaces

import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Student
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.qrScan.QrScanCommunication

/**
 * Calls from the module's templates and widgets to the module controller.
 */
interface AbsencesModule {
    fun absencesDetailViaWidgetClick(subjectContext: SubjectContext)
    fun loadAttendanceStudentDetail(data: List<Student>, position: Int)
    fun loadSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem)
    /**
     * Unlike the two-argument overload, this one also carries the location and QR flags, and
     * either may be null.
     */
    fun loadSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem, isAllowedLocation: Boolean?, isAllowedQR: Boolean?)
    fun goToSubjectModule(subjectContext: SubjectContext)
    fun syncAttendanceWidget(forceUpdate: Boolean)
    fun goToAttendanceListViaWidgetClick()
    fun attendanceSubjectDetailViaWidgetClick(subjectContext: SubjectContext)
    fun loadDetail(subjectContext: SubjectContext)
    /**
     * The session, the QR link and the location flag are all nullable, so the caller may pass none
     * of them.
     */
    fun loadGenerateQR(subjectContext: SubjectContext, sessionInfo: SessionItem?, qrUrl: String?, isAllowedLocation: Boolean?)
    fun onCheckinButtonClick(qrScanCommunication: QrScanCommunication)
}
