/*
 * Declares callbacks for reporting user choices to a template; only the list-and-position
 * selectedStudent must be implemented, while the other three default to doing nothing.
 */
package com.melralor.grades.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student

interface DetailUiToTemplateContract {
  fun selectedStudent(data: List<Student>, position: Int)
  fun selectedGrade(data:Component,subjectContext: SubjectContext) {}
  fun onClickGoToSubject(subjectContext: SubjectContext){}
  fun selectedStudent(subjectContext: SubjectContext,student: Student){}
}
