/*
 * Enumerates three grade module keys: list, detail and gradesWidget.
 */
package com.melralor.grades.module

internal enum class GradeConst {

    list,
    detail,
    gradesWidget,

}
