/*
 * Builds the student list screen for a grades template and passes its actions back to the grades
 * module. The fragment is created once, with the template id in its arguments. Later,
 * showStudentList adds the grade type, component, subject context and an optional getSubject event
 * to that same Bundle, then pushes the fragment. A student picked in the list goes to the grades
 * module's detail loader.
 */
package com.melralor.grades.templates.studentList

import android.os.Bundle
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.templates.GradeStudentListUiToTemplateContract
import com.melralor.grades.templates.studentList.ui.StudentListFragment
import java.io.Serializable

class GradeStudentListTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), GradesTemplate, GradeStudentListUiToTemplateContract {
    /**
     * The view of the template controller
     * Please init the correct view for the Module in the initializer
     */
    override var view: MooFragment = StudentListFragment().apply {
        val args = Bundle().apply {
            putString("templateId", configuration.id)
        }
        arguments = args
    }

    override fun showStudentList(data: Component, subjectContext: SubjectContext) {
        // The grade type comes from the template's custom configuration. When that key is missing,
        // a null string is stored under gradeType.
        val gradeType = configuration.custom?.get("gradeType") as String?
        val args = view.arguments
        // The Bundle created with the view is reused, so each call overwrites the keys of the
        // previous call. If arguments were null, every put here is skipped.
        args?.putString("gradeType", gradeType)
        // These casts throw ClassCastException when the component or the subject context does not
        // implement Serializable.
        args?.putSerializable("detailObject", data as Serializable)
        args?.putSerializable("subjectContext", subjectContext as Serializable)

        val getSubject =
                moduleController.configuration.events["getSubject"]
        // The getSubject event is added only when the module configuration defines it; otherwise
        // any value left from an earlier call stays in the Bundle.
        getSubject?.let {
            args?.putSerializable("getSubject", it as Serializable)
        }

        Navigator.push(view)
    }

    override fun selectedStudent(data: List<Student>, position: Int) {
        // The cast fails when the owning module controller does not implement GradesModule.
        val gradeModule = moduleController as GradesModule

        gradeModule.loadGradeStudentDetail(data, position)
    }
}
