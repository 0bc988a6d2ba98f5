/*
 * Routes grade-detail navigation to one of two fragments built once in init, a professor list and
 * a student list, each given this template's id. The show methods pick the fragment by the
 * GradeOperations.studentView permission, fill its argument Bundle from the passed data and
 * configuration, and push it through Navigator. The other UI callbacks go straight to the module
 * controller, treated as a GradesModule.
 */
package com.melralor.grades.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradeOperations
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.templates.DetailUiToTemplateContract
import com.melralor.grades.templates.detail.ui.professor.GradeDetailListProfessorFragment
import com.melralor.grades.templates.detail.ui.student.GradeDetailListStudentFragment
import java.io.Serializable

class GradeDetailTemplateController(
  val configuration: TemplateConfiguration
): MooTemplateController(configuration), GradesTemplate, DetailUiToTemplateContract {

  /**
   * Created once and reused for every push, so keys written by earlier calls stay in its arguments
   * until they are overwritten.
   */
  lateinit var professorview: MooFragment

  /**
   * Student fragment, exposed as the template's view; only subclasses may replace it.
   */
  override lateinit var view: MooFragment
    protected set

  /**
   * The show methods write through arguments?., so these Bundles must exist or every put is
   * skipped.
   */
  init {
    professorview = GradeDetailListProfessorFragment()
    professorview.arguments = Bundle().apply {
      putString("templateId", configuration.id)
    }

    view = GradeDetailListStudentFragment()
    view.arguments = Bundle().apply {
      putString("templateId", configuration.id)
    }
  }

  /**
   * Both branches store the same keys and differ only in which fragment receives them and is
   * pushed.
   */
  override fun showStudentDetail(
    data: SubjectGrade,
    list: List<SubjectContext>
  ) {
    MooLog.d("test","configuration  ${configuration.custom?.get("groupBlockType")}")
    // users allowed the studentView operation get the professor screen
    if(moduleController.isUserAllowed(GradeOperations.studentView)) {
    professorview.arguments?.putSerializable("detailObject", data)
    // The list must be Serializable at runtime, or this cast throws ClassCastException.
    professorview.arguments?.putSerializable("subjectContext", list as Serializable)
    // A null custom map or a missing key stores null; a non-String value makes the cast throw.
    professorview.arguments?.putString("groupBlockType", configuration.custom?.get("groupBlockType") as String?)
      professorview.arguments?.putString("groupBlockTypeForGradeValue", configuration.custom?.get("groupBlockTypeForGradeValue") as String?)
      // Only written when configured; otherwise a getSubject left by an earlier call on this
      // reused fragment remains.
      val event = moduleController.configuration.events["getSubject"]
      if(event != null) {
        professorview.arguments?.putSerializable("getSubject",event)
      }
    Navigator.push(professorview)
    }else{
      view.arguments?.putSerializable("detailObject", data)
      view.arguments?.putSerializable("subjectContext", list as Serializable)
      view.arguments?.putString("groupBlockType", configuration.custom?.get("groupBlockType") as String?)
      view.arguments?.putString("groupBlockTypeForGradeValue", configuration.custom?.get("groupBlockTypeForGradeValue") as String?)
      val event = moduleController.configuration.events["getSubject"]
      if(event != null) {
        view.arguments?.putSerializable("getSubject",event)
      }

      Navigator.push(view)
    }

  }

  /**
   * Uses the same permission split and stores the context as genericSubjectContext; it sets no
   * groupBlockTypeForGradeValue, so a value left by showStudentDetail persists.
   */
  override fun showGradeDetail(data: SubjectContext) {
    MooLog.d("test","configuration  ${configuration.custom?.get("groupBlockType")}")
    if(moduleController.isUserAllowed(GradeOperations.studentView)) {
      professorview.arguments?.putSerializable("genericSubjectContext", data)
      professorview.arguments?.putString("groupBlockType", configuration.custom?.get("groupBlockType") as String?)
      val event = moduleController.configuration.events["getSubject"]
      if(event != null) {
        professorview.arguments?.putSerializable("getSubject",event)
      }
      Navigator.push(professorview)
    }else{
      view.arguments?.putSerializable("genericSubjectContext", data)
      view.arguments?.putString("groupBlockType", configuration.custom?.get("groupBlockType") as String?)
      val event = moduleController.configuration.events["getSubject"]
      if(event != null) {
        view.arguments?.putSerializable("getSubject",event)
      }

      Navigator.push(view)
    }
  }

  /**
   * Each forwarder casts moduleController to GradesModule and throws ClassCastException if it is
   * another type.
   */
  override fun selectedGrade(data: Component,subjectContext: SubjectContext) {
    (moduleController as GradesModule).loadStudentsList(data,subjectContext)
  }

    override fun selectedStudent(data: List<Student>, position: Int) {
        (moduleController as GradesModule).loadGradeStudentDetail(data, position)
    }

  override fun onClickGoToSubject(subjectContext: SubjectContext) {
    (moduleController as GradesModule).goToGradeDetailSubjectModule(subjectContext)
  }

  /**
   * Overload keyed by subject and student instead of list position, and routed to a different
   * module method.
   */
  override fun selectedStudent(subjectContext: SubjectContext, student: Student) {
    (moduleController as GradesModule).goToGradeDetailByStudent(subjectContext,student)
  }
}
