/*
 * Callbacks for a subject picker: a tap outside it, or a chosen SubjectContext.
 */
package com.melralor.core.ui.components.subject

import com.melralor.core.implementations.context.SubjectContext

interface SubjectPickerCommunication {
   fun subjectPickerClickOutside()
   fun onSubjectClick(subjectContext: SubjectContext)
}
