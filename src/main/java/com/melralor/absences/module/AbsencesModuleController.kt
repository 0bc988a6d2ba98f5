/*
 * Routes this module's requests from the host framework to screens, dialogs and widgets. Screen
 * requests go through show, which starts the module's own activity when another module's activity
 * is current and pushes the template only after that activity reports creation. Dialog requests
 * open a dialog controller directly. The context from the latest widget request is kept in
 * mooContext and reused, or created, when routing to the subject module, so the subject context
 * travels with that event.
 */
package com.melralor.absences.module

import com.melralor.absences.module.data.Repository
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.interfaces.AbsencesModule
import com.melralor.absences.module.interfaces.AbsencesTemplate
import com.melralor.absences.module.ui.AbsencesActivity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.qrScan.QRFragment
import com.melralor.core.ui.components.qrScan.QrScanCommunication

class AbsencesModuleController(configuration: ModuleConfiguration): MooModuleController(configuration), AbsencesModule {

    /**
     * Created on first access with this controller's moduleId and reused after that.
     */
    val repository by lazy {
        Repository(moduleId)
    }

    /**
     * Holds the context from the most recent getMooWidget call; goToSubjectModule writes the
     * subject context into it, creating a fresh one if no widget has been requested yet.
     */
    var mooContext: MooContext? = null

    override fun getActivity(): Class<MooActivity> {
        // The unchecked cast lets the concrete activity class meet the Class<MooActivity> return
        // type.
        return AbsencesActivity::class.java as Class<MooActivity>
    }

    override fun load(event: String, context: MooContext?) {
        super.load(event, context)
    }

    /**
     * The template controller is resolved before any navigation, so the same instance is used
     * whether the view is pushed now or later.
     */
    private fun show(templateId: String, subjectContext: SubjectContext? = null, sessionInfo: SessionItem? = null) {
        val templateController = getInstanceTemplateController(templateId)

        // When the current activity belongs to another module, this module's activity is started
        // first and the view is pushed from its onCreated callback; otherwise the push happens at
        // once.
        if(Navigator.currentActivity.moduleId != moduleId){
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController, subjectContext, sessionInfo)
                }
            })
        }
        else{
            pushView(templateId, templateController, subjectContext, sessionInfo)
        }
    }

    /**
     * Dispatches by template id: detail and sessionSummary both need a non-null subjectContext and
     * push nothing without one, and any other id pushes nothing. sessionInfo may stay null for the
     * summary. The cast requires the controller to implement AbsencesTemplate.
     */
    private fun pushView(templateId: String, templateController: MooTemplateController?, subjectContext: SubjectContext? = null, sessionInfo: SessionItem? = null){
        if(templateId == Templates.detail.name){
            subjectContext?.let { (templateController as AbsencesTemplate).show(it) }
        }
        else if(templateId == Templates.sessionSummary.name){
            if(subjectContext != null) {
                (templateController as AbsencesTemplate).showSessionSummary(subjectContext, sessionInfo)
            }
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        mooContext = context
        // Only the subjectsWidget event yields a widget; for any other event the context is still
        // stored, but null is returned.
        return if(event == Templates.subjectsWidget.name) {
            val controller = getInstanceWidgetController(Templates.subjectsWidget.name)
            controller.context = context
            controller.getWidget()
        } else {
            null
        }
    }

    override fun absencesDetailViaWidgetClick(subjectContext: SubjectContext) {
        show(Templates.detail.name, subjectContext)
    }

    override fun loadAttendanceStudentDetail(data: List<Student>, position: Int) {
        moreDialog(data, position)
    }

    /**
     * The student list and selected position go to a dialog controller, without the activity check
     * that show performs.
     */
    private fun moreDialog(data: List<Student>, position: Int){
        val templateController = getInstanceTemplateDialogController(Templates.studentDetail.name)
        (templateController as AbsencesTemplate).showAttendanceStudentDetail(data, position)
    }

    override fun loadSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem) {
        show(Templates.sessionSummary.name, subjectContext, sessionItem)
    }

    override fun goToSubjectModule(subjectContext: SubjectContext) {
        // Null when the configuration has no goToSubject entry; the subject context is then still
        // stored, but no event is routed.
        val event = configuration.events["goToSubject"]
        if(mooContext != null) {
            mooContext?.set("subjectContext", subjectContext)
        }
        else {
            mooContext = MooContext()
            mooContext?.set("subjectContext", subjectContext)
        }

        if (event != null) {
            // The same context object is passed on, so it carries subjectContext plus whatever it
            // already held from the last getMooWidget call.
            Router.triggerEvent(event, mooContext)
        }
    }

    override fun onCheckinButtonClick(qrScanCommunication: QrScanCommunication) {
        // The scanner reports back to the screen that asked for it.
        Navigator.push(QRFragment(qrScanCommunication))
    }

    override fun syncAttendanceWidget(forceUpdate: Boolean) {
        //Not implemented
    }

    override fun goToAttendanceListViaWidgetClick() {
        //Not implemented
    }

    override fun attendanceSubjectDetailViaWidgetClick(subjectContext: SubjectContext) {
        //Not implemented
    }

    override fun loadDetail(subjectContext: SubjectContext) {
        //Not implemented
    }

    override fun loadGenerateQR(subjectContext: SubjectContext, sessionInfo: SessionItem?, qrUrl: String?, isAllowedLocation: Boolean?) {
        //Not implemented
    }

    override fun loadSessionSummary(subjectContext: SubjectContext, sessionItem: SessionItem, isAllowedLocation: Boolean?, isAllowedQR: Boolean?) {
        //Not implemented
    }


}
