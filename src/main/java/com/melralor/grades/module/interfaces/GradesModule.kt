/*
 * Each call hands the controller what the next screen needs: a subject with its list of contexts,
 * a component with its subject, or a student list with the index to open at.
 */
package com.melralor.grades.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade

/**
 * Calls from the grades templates and widgets up to the module controller, which does the
 * navigation.
 */
interface GradesModule {
    fun loadDetail(subject: SubjectGrade, list: List<SubjectContext>)
    fun passSubjectGradeWidgetData(subjectGrade: SubjectGrade, moreDataList: List<SubjectContext>)
    fun passGradeWidgetData(subjectGrade: SubjectGrade, subContext: List<SubjectContext>)
    fun clickOnSubjectWidget()
    fun loadStudentsList(data: Component, subjectContext: SubjectContext)
    fun goToGradeDetailByStudent(subjectContext: SubjectContext, student: Student)
    /**
     * position indexes into data and picks the student shown first.
     */
    fun loadGradeStudentDetail(data: List<Student>, position: Int)
    fun goToGradeDetailSubjectModule(subjectContext: SubjectContext)
    fun goToGradeDetailFromGenericWidget(subjectContext: SubjectContext)
}
