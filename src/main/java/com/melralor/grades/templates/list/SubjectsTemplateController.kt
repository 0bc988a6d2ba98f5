/*
 * Presents the grades list screen and routes a subject selection back to the module. The
 * constructor creates a SubjectsFragment and passes it the configuration id as the "templateId"
 * argument. show then hands that fragment to Navigator. The fragment calls back through
 * selectedSubject, which forwards the chosen grade and its context list to the module controller's
 * loadDetail.
 */
package com.melralor.grades.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.templates.ListUiToTemplateContract
import com.melralor.grades.templates.list.ui.SubjectsFragment

class SubjectsTemplateController (configuration: TemplateConfiguration) : MooTemplateController(configuration = configuration), ListUiToTemplateContract,
    GradesTemplate {
    override var view: MooFragment = SubjectsFragment()

    init {
        val bundle1 = Bundle().apply {
            this.putString("templateId", configuration.id)
        }
        // Arguments are attached in init, so they are already present when show pushes the
        // fragment.
        this.view.arguments = bundle1
    }

    override fun show() {
        Navigator.push(this.view)
    }

    override fun selectedSubject(data: SubjectGrade, list: List<SubjectContext>) {
        // moduleController is cast to GradesModule, so a module controller of any other type makes
        // this throw ClassCastException.
        val controller = moduleController
        (controller as GradesModule).loadDetail(data, list)
    }
}
