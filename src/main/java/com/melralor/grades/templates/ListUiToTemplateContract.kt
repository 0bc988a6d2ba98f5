/*
 * Single callback that reports a chosen SubjectGrade together with a list of SubjectContext
 * values.
 */
package com.melralor.grades.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade

interface ListUiToTemplateContract {
  fun selectedSubject(data:SubjectGrade,list:List<SubjectContext>)
}
