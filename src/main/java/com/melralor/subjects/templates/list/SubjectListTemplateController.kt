/*
 * Sets up the subject list screen. Construction creates a SubjectListFragment carrying the
 * configuration id under "templateId", show pushes it through Navigator, and subject clicks go to
 * the module controller to open the detail view.
 */
package com.melralor.subjects.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsModule
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.templates.list.ui.SubjectListFragment

class SubjectListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    SubjectsTemplate {

    override fun subjectClick(data: Subject) {
        (moduleController as SubjectsModule).showSubjectDetail(data)
    }
    override lateinit var view: MooFragment
        protected set

    /**
     * Runs at construction, so view is always set before show can push it.
     */
    init {
        val fr = SubjectListFragment()
        fr.arguments = Bundle()
        fr.arguments?.putString("templateId", configuration.id)
        view = fr
    }

    override fun show() {
         Navigator.push(view)
    }
}
