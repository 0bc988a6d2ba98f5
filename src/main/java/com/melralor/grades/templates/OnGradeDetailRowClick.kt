/*
 * No-argument callback, so implementers receive no data about which row triggered it.
 */
package com.melralor.grades.templates

interface OnGradeDetailRowClick {
    fun onClickGradeMoreInfo()
}
