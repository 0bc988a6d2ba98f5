/*
 * Declares the calls a grade widget UI makes on its controller: handing over a selected grade with
 * its subject contexts, reporting a click, and requesting a sync that can be forced.
 */
package com.melralor.grades.widgets

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication

interface GradeWidgetUiToControllerContract {
    fun passGradeWidgetData(subjectGrade: SubjectGrade, subContext: List<SubjectContext>)
    fun clickSubjectWidget()
    fun syncGradeWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean)
}
