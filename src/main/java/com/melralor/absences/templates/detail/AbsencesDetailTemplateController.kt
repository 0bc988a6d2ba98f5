/*
 * Opens the attendance detail screen for a subject and relays that screen's button clicks to the
 * module. When show is called, the sessionSummary permission picks either the professor fragment
 * or the student fragment. The chosen fragment's argument bundle receives the subject context, the
 * "upcomingAt" setting and, if configured, the "getSubject" event, and then Navigator pushes that
 * fragment. Both fragments are built once, when the controller is constructed, with the template
 * id, so later show calls write into the same bundles again. Click callbacks cast moduleController
 * to AbsencesModule and forward their arguments unchanged.
 */
package com.melralor.absences.templates.detail

import android.os.Bundle

import com.melralor.absences.module.AbsencesOperations
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.interfaces.AbsencesModule
import com.melralor.absences.module.interfaces.AbsencesTemplate
import com.melralor.absences.templates.AttendanceDetailUiToTemplateContract
import com.melralor.absences.templates.AttendanceOnParticipantClickUiToTemplateContract
import com.melralor.absences.templates.detail.ui.professor.AttendanceDetailProfessorFragment
import com.melralor.absences.templates.detail.ui.student.AbsencesDetailFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.qrScan.QrScanCommunication

class AbsencesDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    AbsencesTemplate,
    AttendanceDetailUiToTemplateContract,
    AttendanceOnParticipantClickUiToTemplateContract {

    /**
     * Student-facing fragment, shown when the user lacks the sessionSummary permission; subclasses
     * may replace it through the protected setter.
     */
    override var view: MooFragment = AbsencesDetailFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * Professor-facing fragment; it holds the same "templateId" argument as view, so either screen
     * can refer back to this template.
     */
    var professorView: MooFragment = AttendanceDetailProfessorFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(subjectContext: SubjectContext) {
        // "upcomingAt" must be present in the module's custom configuration
        val upcomingAtObtained = moduleController.configuration.custom?.get("upcomingAt") as String
        // True sends the user to professorView, false to view; both branches fill the same
        // argument keys.
        val userIsAllowed = moduleController.isUserAllowed(AbsencesOperations.sessionSummary)

        if (userIsAllowed) {
            professorView.arguments?.putSerializable("subjectContext", subjectContext)
            professorView.arguments?.putSerializable("upcomingAt", upcomingAtObtained)
            val getSubjectEvent = moduleController.configuration.events["getSubject"]
            // The key is written only when the event exists in the module configuration.
            getSubjectEvent?.let { professorView.arguments?.putSerializable("getSubject", getSubjectEvent) }
            Navigator.push(professorView)
        } else {
            view.arguments?.putSerializable("subjectContext", subjectContext)
            view.arguments?.putSerializable("upcomingAt", upcomingAtObtained)
            val getSubjectEvent = moduleController.configuration.events["getSubject"]
            getSubjectEvent?.let { view.arguments?.putSerializable("getSubject", getSubjectEvent) }
            Navigator.push(view)

        }
    }

    /**
     * Each forwarding method throws ClassCastException if moduleController is not an
     * AbsencesModule.
     */
    override fun onTakeAttendanceButtonClick(
        subjectContext: SubjectContext,
        sessionItem: SessionItem,
        isAllowedLocation: Boolean?,
        isAllowedQR: Boolean?
    ) {
        (moduleController as AbsencesModule).loadSessionSummary(subjectContext, sessionItem, isAllowedLocation, isAllowedQR)
    }

    override fun onCheckinButtonClick(qrScanCommunication: QrScanCommunication) {
        (moduleController as AbsencesModule).onCheckinButtonClick(qrScanCommunication)
    }

    override fun onClickGoToSubject(subjectContext: SubjectContext) {
        (moduleController as AbsencesModule).goToSubjectModule(subjectContext)
    }

    /**
     * Uses the same loadSessionSummary entry point as the take-attendance button, but passes no
     * location or QR flags.
     */
    override fun onParticipantButtonClick(subjectContext: SubjectContext, sessionItem: SessionItem) {
        (moduleController as AbsencesModule).loadSessionSummary(subjectContext, sessionItem)
    }
}
