/*
 * Declares the navigation requests the my-classes templates and widgets raise: opening class or
 * subject details and lists, a subject's module, a map, or attendance.
 */
package com.melralor.myclasses.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.myclasses.module.data.UserClass
import kotlinx.serialization.json.JsonObject

interface MyClassesModule {
    fun myClassesDetailViaWidgetClick(data: UserClass)
    fun goToMyClassesListViaWidgetClick()
    fun myClassesSubjectDetailViaWidgetClick(data: UserClass)
    fun goToMyClassesSubjectListViaWidgetClick()
    fun goToMyClassesSubjectModule(subjectContext: SubjectContext)
    fun onClickShowMap(mapContext: JsonObject)
    /**
     * attendanceContext may be null, but a SubjectContext is always required.
     */
    fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext)
}
