/*
 * Receives the outcome of a grades widget's load: the grade list, alone or with its subject
 * contexts, a failure, or a retry request.
 */
package com.melralor.grades.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.SubjectGradeList

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: SubjectGradeList)
    fun passDataToWidget(data: SubjectGradeList, listSubjectContext: List<SubjectContext>)
    fun passWidgetFailure(error: Error)
    fun passWidgetRetry()
}
