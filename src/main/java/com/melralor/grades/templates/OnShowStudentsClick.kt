/*
 * Single callback that passes on a Component when its students should be shown.
 */
package com.melralor.grades.templates

import com.melralor.grades.module.data.Component

interface OnShowStudentsClick {
    fun onShowStudents(data:Component)
}
