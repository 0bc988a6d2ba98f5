/*
 * Shows a student detail dialog. The constructor puts the template id into the dialog fragment's
 * arguments. showAttendanceStudentDetail then adds the student list and the start position, points
 * the fragment back at this controller and shows it.
 */
package com.melralor.absences.templates.dialog

import android.os.Bundle
import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.interfaces.AbsencesTemplate
import com.melralor.absences.templates.dialog.ui.MoreDialogFragment
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.MooDialogTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

/**
 * Class to implement More content
 */
class AttendanceStudentDetailPopUpTemplateController(configuration: TemplateConfiguration): MooDialogTemplateController(configuration), AbsencesTemplate {

   override var view:  MooDialoFragment = MoreDialogFragment()

    /**
     * Runs at construction, so the template id is already in the fragment's arguments before any
     * show call.
     */
    init {
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }
    override fun showAttendanceStudentDetail(data: List<Student>, position: Int) {
        val bundle = arguments
        bundle.putInt("position", position)
        // The list is stored under "MoreInfo" and the index under "position". The cast needs data
        // to be an ArrayList at runtime, or it throws ClassCastException.
        bundle.putSerializable("MoreInfo", data as ArrayList<Student>)
        view.arguments = bundle
        // The fragment receives this controller before it is shown so that it can call back into
        // it. The dialog is shown with the tag "detail".
        this.view.templateController = this
        this.view.show(fragmentManager, "detail")
    }
}
