package com.melralor.absences.templates

import com.melralor.core.implementations.context.SubjectContext

/**
 * Calls from the attendance screens to their template controller.
 */
interface ListUiToTemplateContract {
    fun onClickGoToSubject(subjectContext: SubjectContext)
}
