/*
 * Names the grade formats only, with no values or behaviour attached.
 */
package com.melralor.grades.templates.studentList.ui

enum class GradeType {
    integer, decimal, percent, alphabet, all
}
