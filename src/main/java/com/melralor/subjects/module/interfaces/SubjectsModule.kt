/*
 * Lets subject templates open a subject's detail and get the widgets built for a subject context.
 */
package com.melralor.subjects.module.interfaces

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjects.module.data.entities.Subject

interface SubjectsModule {
    fun showSubjectDetail(data: Subject)
    fun getWidgetList(context: SubjectContext): List<MooWidget>
}
