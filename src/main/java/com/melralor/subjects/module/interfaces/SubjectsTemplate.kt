package com.melralor.subjects.module.interfaces

import com.melralor.subjects.module.data.entities.Subject

/**
 * The empty defaults let a template override only the calls it supports, and the others do
 * nothing.
 */
interface SubjectsTemplate {
    fun show() {}
    fun showDetail(data: Subject) {}
    fun subjectClick(data: Subject) {}
}
