/*
 * Routes grades-module events and widget callbacks to template, dialog and widget controllers,
 * opening the module's own activity first when another module's activity is on top. Most entry
 * points fetch a controller by its Templates name, then call a GradesTemplate method either at
 * once or from the MooActivityListener.onCreated callback passed to
 * Navigator.navigateWithActivity. load keeps the incoming MooContext in mooContext, which
 * goToGradeDetailSubjectModule later fills with the subject context and hands to the Router.
 */
package com.melralor.grades.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Repository
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.module.ui.GradeActivity

class GradeModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), GradesModule {
    /**
     * Built on first access only, keyed by this controller's moduleId.
     */
    val repository by lazy {
        Repository(this.moduleId)
    }
    /**
     * Set by every load call, to null as well when no context is passed;
     * goToGradeDetailSubjectModule creates one if it is still null.
     */
    private var mooContext: MooContext? = null

    override fun loadDetail(subject: SubjectGrade, list: List<SubjectContext>) {
        detail(subject, list)
    }

    override fun getActivity(): Class<MooActivity> {
        // The cast widens GradeActivity's class to the Class<MooActivity> type the base signature
        // returns.
        return GradeActivity::class.java as Class<MooActivity>
    }

    override fun load(event: String, context: MooContext?) {
        mooContext = context
        // Only "show" and "courseGrades" open the list; any other event just stores the context.
        when (event) {
            "show", "courseGrades" -> list()
        }
    }

    private fun list() {
        show(Templates.list.name)
    }

    fun detail(subjectGrade: SubjectGrade, list: List<SubjectContext>) {
        // No activity check is made here, so showStudentDetail runs on whatever activity is
        // current.
        val controller = getInstanceTemplateController(Templates.detail.name)
        (controller as GradesTemplate).showStudentDetail(subjectGrade, list)
    }

    fun show(templateId: String) {
        // The controller is fetched before navigating so the onCreated callback shows this same
        // instance.
        val controller = getInstanceTemplateController(templateId)
        // If another module's activity is current, the module activity is opened and show waits
        // for onCreated; otherwise it already exists and show runs now.
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as GradesTemplate).show()
                }
            })
        } else {
            (controller as GradesTemplate).show()
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget ?{
        when(event) {
            // The dashboard widget gets no context, while the subjects widget receives the passed
            // one before getWidget builds it.
            Templates.dashboardWidget.name -> return getInstanceWidgetController(Templates.dashboardWidget.name).getWidget()
            Templates.subjectsWidget.name -> {
                getInstanceWidgetController(Templates.subjectsWidget.name).apply {
                    this.context = context
                    return getWidget()
                }
            }
            else -> return null;
        }
    }

    override fun passSubjectGradeWidgetData(subjectGrade: SubjectGrade, moreDataList: List<SubjectContext>) {
        // The returned controller is discarded; the helper then reads templates[templateId] with
        // !!, which throws if no entry exists under that name.
        getInstanceTemplateController(Templates.detail.name)
        showSubjectDetailWithMoreDataViaWidget(Templates.detail.name, subjectGrade, moreDataList)
    }

    override fun passGradeWidgetData(subjectGrade: SubjectGrade, subContext: List<SubjectContext>) {
        getInstanceTemplateController(Templates.detail.name)
        showSubjectDetailViaWidget(Templates.detail.name, subjectGrade, subContext)
    }

    override fun clickOnSubjectWidget() {
        // show fetches the list controller again by the same name.
        getInstanceTemplateController(Templates.list.name)
        show(Templates.list.name)
    }

    /**
     * Unlike show, the template is looked up in templates when the callback runs, not before
     * navigating.
     */
    private fun showSubjectDetailViaWidget(templateId: String, subjectGrade: SubjectGrade, subContext: List<SubjectContext>) {
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (templates[templateId]!! as GradesTemplate).showStudentDetail(subjectGrade, subContext)
                }
            })
        } else {
            (templates[templateId]!! as GradesTemplate).showStudentDetail(subjectGrade, subContext)
        }
    }

    /**
     * Same steps as showSubjectDetailViaWidget, with moreDataList as the second argument to
     * showStudentDetail.
     */
    private fun showSubjectDetailWithMoreDataViaWidget(templateId: String, subjectGrade: SubjectGrade, moreDataList: List<SubjectContext>) {
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (templates[templateId]!! as GradesTemplate).showStudentDetail(subjectGrade, moreDataList)
                }
            })
        } else {
            (templates[templateId]!! as GradesTemplate).showStudentDetail(subjectGrade, moreDataList)
        }
    }

    /**
     * Same navigate-or-show-now pattern as show, using the studentList template with the component
     * and subject context.
     */
    override fun loadStudentsList(data: Component, subjectContext: SubjectContext) {
        val controller = getInstanceTemplateController(Templates.studentList.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as GradesTemplate).showStudentList(data, subjectContext)
                }
            })
        } else {
            (controller as GradesTemplate).showStudentList(data, subjectContext)
        }
    }

    override fun goToGradeDetailByStudent(subjectContext: SubjectContext, student: Student) {
        val controller = getInstanceTemplateController(Templates.gradeByStudent.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as GradesTemplate).showGradeDetailByStudent(subjectContext, student)
                }
            })
        } else {
            (controller as GradesTemplate).showGradeDetailByStudent(subjectContext, student)
        }
    }

    override fun loadGradeStudentDetail(data: List<Student>, position: Int) {
        moreDialog(data, position)
    }

    /**
     * Opens the studentDetail dialog controller with no activity check, passing the list and
     * position through unchanged.
     */
    private fun moreDialog(data: List<Student>, position: Int) {
        val dialog = getInstanceTemplateDialogController(Templates.studentDetail.name)
        (dialog as GradesTemplate).showGradeStudentDetail(data, position)
    }

    override fun goToGradeDetailSubjectModule(subjectContext: SubjectContext) {
        // If the configuration has no "goToSubject" event, nothing is triggered, though the
        // context below is still updated.
        val event = configuration.events["goToSubject"]
        // Reuses the stored context when load supplied one, else creates one and keeps it in
        // mooContext, so a second call overwrites the same "subjectContext" key.
        mooContext = mooContext?.apply { set("subjectContext", subjectContext) }
                ?: MooContext().apply { set("subjectContext", subjectContext) }
        event?.let { Router.triggerEvent(it, mooContext) }
    }

    override fun goToGradeDetailFromGenericWidget(subjectContext: SubjectContext) {
        // Shows the detail template from only a subject context, navigating first when another
        // module's activity is current.
        val controller = getInstanceTemplateController(Templates.detail.name)
        if (Navigator.currentActivity.moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as GradesTemplate).showGradeDetail(subjectContext)
                }
            })
        } else {
            (controller as GradesTemplate).showGradeDetail(subjectContext)
        }
    }
}
