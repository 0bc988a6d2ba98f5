/*
 * Declares the calls a subject grade widget UI makes on its controller: passing a grade with extra
 * subject contexts, reporting a generic click, and requesting a sync that carries a
 * WidgetRepositoryCommunication and a force flag.
 */
package com.melralor.grades.widgets

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication

interface SubjectGradeWidgetUiToControllerContract {
    fun passSubjectGradeWidgetData(subjectGrade: SubjectGrade, moreDataList: List<SubjectContext>)
    fun clickGenericSubjectWidget()
    fun syncSubjectGradeWidgetData(forceUpdate: Boolean, gradeWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
