/*
 * Shows the grades dashboard widget; by default, errors are only logged under the GradeWidgets
 * tag.
 */
package com.melralor.grades.module.interfaces

import com.melralor.core.implementations.MooLog

interface GradeWidgets {
    fun show(gradeWidgetRepositoryCommunication: WidgetRepositoryCommunication)

    fun error(error: String) {
        MooLog.e("GradeWidgets", error)
    }
}
