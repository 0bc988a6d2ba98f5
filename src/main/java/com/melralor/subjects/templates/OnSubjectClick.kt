/*
 * Receives the subject the user tapped in a subject list.
 */
package com.melralor.subjects.templates

import com.melralor.subjects.module.data.entities.Subject

interface OnSubjectClick {
    fun subjectClick(data: Subject)
}
