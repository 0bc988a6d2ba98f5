/*
 * Callbacks that the list UI raises toward its template. The attendance payload may be null, but a
 * subject context is always required.
 */
package com.melralor.myclasses.templates

import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.json.JsonObject

internal interface ListUiToTemplateContract {
    fun onClickGoToSubject(subjectContext: SubjectContext)
    fun onClickShowMap(mapContext: JsonObject)
    fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext)
}
