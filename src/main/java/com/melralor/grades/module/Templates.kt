/*
 * Names of the grades module's templates, widgets and dialog, used as lookup keys.
 */
package com.melralor.grades.module

enum class Templates {
    list, detail, subjectsWidget, dashboardWidget, studentList, studentDetail, gradeByStudent
}
