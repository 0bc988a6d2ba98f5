/*
 * A callback that receives the context of a tapped subject.
 */
package com.melralor.messagescanvas.templates

import com.melralor.core.implementations.context.SubjectContext

interface OnSubjectClick {

    fun subjectClick(data: SubjectContext)
}
