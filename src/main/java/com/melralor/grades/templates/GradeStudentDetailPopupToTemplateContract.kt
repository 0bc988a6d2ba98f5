/*
 * Single callback that passes on an email string when it is clicked.
 */
package com.melralor.grades.templates

interface GradeStudentDetailPopupToTemplateContract {
  fun onClickEmail(email: String)
}
