/*
 * Drives the attendance session summary screen. One AttendanceSessionSummaryFragment is created
 * with the controller and tagged with the template configuration id. Each showSessionSummary
 * overload writes its inputs into that fragment's arguments bundle and then pushes it through
 * Navigator. Student selection, QR generation and subject navigation are forwarded to the module
 * controller after casting it to AbsencesModule. Because the same fragment and bundle are reused,
 * keys written by an earlier call stay in the bundle unless a later call overwrites them.
 */
package com.melralor.attendance.templates.sessionSummary

import android.os.Bundle

import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.interfaces.AbsencesModule
import com.melralor.absences.module.interfaces.AbsencesTemplate
import com.melralor.absences.templates.AttendanceSessionSummaryUiToTemplateContract
import com.melralor.absences.templates.AttendanceStudentListUiToTemplateContract
import com.melralor.absences.templates.ListUiToTemplateContract
import com.melralor.absences.templates.sessionSummary.ui.AttendanceSessionSummaryFragment
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AttendancesSessionSummaryTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration),
    ListUiToTemplateContract,
    AbsencesTemplate,

    AttendanceStudentListUiToTemplateContract,

    AttendanceSessionSummaryUiToTemplateContract {

    /**
     * The fragment is created once per controller, and the init block runs after this initializer,
     * so it always sees this fragment.
     */
    override var view: MooFragment = AttendanceSessionSummaryFragment()
        protected set

    init {
        val fragment = view
        val bundle = Bundle()
        // The fragment gets the template id before any show call, and setting arguments here is
        // what lets the ?. writes in the show methods reach a bundle.
        bundle.putString("templateId", configuration.id)
        fragment.arguments = bundle
    }

    override fun show() {
        Navigator.push(view)
    }

    override fun selectedStudent(data: List<Student>, position: Int) {
        // Requires the module controller to implement AbsencesModule, otherwise this cast throws
        // ClassCastException.
        val controller = this.moduleController as AbsencesModule
        controller.loadAttendanceStudentDetail(data, position)
    }

    /**
     * Show session summary Ui
     *
     */
    override fun showSessionSummary(subjectContext: SubjectContext, sessionInfo: SessionItem?) {

        // upcomingAt must be in the module's custom configuration as a String: a null map, a
        // missing key or a non-string value makes this cast throw before anything is written or
        // pushed.
        val upcomingAt = this.moduleController.configuration.custom?.get("upcomingAt") as String

        this.view.arguments?.putSerializable("subjectContext", subjectContext)

        val getSubject = this.moduleController.configuration.events["getSubject"]

        if (getSubject != null) {
            this.view.arguments?.putSerializable("getSubject", getSubject)
        }

        // A null sessionInfo leaves any sessionInfo stored by an earlier call in place.
        if (sessionInfo != null) {
            this.view.arguments?.putSerializable("sessionInfo", sessionInfo)
        }

        this.view.arguments?.putSerializable("upcomingAt", upcomingAt)

        Navigator.push(view)
    }

    override fun showSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem, isAllowedLocation: Boolean?, isAllowedQR: Boolean?) {
        val upcomingAt = this.moduleController.configuration.custom?.get("upcomingAt") as String

        this.view.arguments?.putSerializable("subjectContext", subjectContext)
        // This overload flags take-attendance mode; the two permission flags are written only when
        // non-null, so a null keeps whatever value the bundle already holds.
        this.view.arguments?.putBoolean("isTakeAttendance", true)
        isAllowedLocation?.let {
            this.view.arguments?.putBoolean("isAllowedLocation", it)
        }
        isAllowedQR?.let {
            this.view.arguments?.putBoolean("isAllowedQR", it)
        }

        this.view.arguments?.putSerializable("sessionInfo", sessionItem)

        val getSubject = this.moduleController.configuration.events["getSubject"]

        if (getSubject != null) {
            this.view.arguments?.putSerializable("getSubject", getSubject)
        }

        this.view.arguments?.putSerializable("upcomingAt", upcomingAt)

        Navigator.push(view)
    }

    override fun onActivateQRButtonClick(subjectContext: SubjectContext, sessionInfo: SessionItem?, qrUrl: String?, isAllowedLocation: Boolean?) {
        val controller = this.moduleController as AbsencesModule
        controller.loadGenerateQR(subjectContext, sessionInfo, qrUrl, isAllowedLocation)
    }

    /**
     * Event when the user wants to go to subject module
     *
     * @param subjectContext           the subject context
     */
    override fun onClickGoToSubject(subjectContext: SubjectContext) {
        val controller = this.moduleController as AbsencesModule
        controller.goToSubjectModule(subjectContext)
    }

}
