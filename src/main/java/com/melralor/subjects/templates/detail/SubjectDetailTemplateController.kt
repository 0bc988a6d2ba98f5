/*
 * Pushes the subject detail fragment for a chosen subject. showDetail is the only call it
 * overrides, so show and subjectClick do nothing.
 */
package com.melralor.subjects.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.templates.detail.ui.SubjectDetailFragment

class SubjectDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    SubjectsTemplate {

    override lateinit var view: MooFragment
        protected set

    /**
     * There is one fragment per controller, carrying the template id, and showDetail reuses it for
     * each subject.
     */
    init {
        val fr = SubjectDetailFragment()
        fr.arguments = Bundle()
        fr.arguments?.putString("templateId", configuration.id)
        view = fr
    }

    /**
     * The fragment keeps the subject and builds its widgets from it when its view is created.
     */
    override fun showDetail(data: Subject) {
        (view as SubjectDetailFragment).subject = data
        // The subject must be set before this push, because it is lateinit and the fragment reads
        // it in onCreateView.
        Navigator.push(view)
    }
}
