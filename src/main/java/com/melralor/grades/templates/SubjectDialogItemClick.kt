/*
 * Single callback that sends on the SubjectContext chosen in a dialog.
 */
package com.melralor.grades.templates

import com.melralor.core.implementations.context.SubjectContext

interface SubjectDialogItemClick {
    fun sendDialogSubjectData(subjectContext: SubjectContext)
}
