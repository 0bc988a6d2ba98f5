package com.melralor.grades.templates.dialog

import android.os.Bundle
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.MooDialogTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.templates.dialog.ui.MoreDialogFragment

class GradeStudentDetailPopUpTemplateController(
        configuration: TemplateConfiguration
) : MooDialogTemplateController(configuration), GradesTemplate {
    override var view: MooDialoFragment = MoreDialogFragment()

    init {

        // The template id goes into the fragment's arguments at construction, so the fragment
        // carries it before it is ever shown.
        val args = Bundle()
        args.putString("templateId", configuration.id)
        view.arguments = args

    }

    override fun showGradeStudentDetail(data: List<Student>, position: Int) {

        arguments.putInt("position", position)
        // The cast requires data to be an ArrayList at runtime, because the list is put as a
        // Serializable; any other List implementation throws ClassCastException.
        arguments.putSerializable("MoreInfo", data as ArrayList<Student>)
        view.arguments = arguments

        // Talk to view
        view.templateController = this
        // The controller is attached before show, so the dialog can reach it once it appears.
        view.show(fragmentManager, "detail")
    }

}
