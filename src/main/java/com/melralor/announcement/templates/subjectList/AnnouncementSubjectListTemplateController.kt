/*
 * Shows a subject-scoped announcement list fragment and routes that fragment's callbacks back to
 * the owning module. The fragment is built once with the template id in its arguments. show() then
 * writes the subject context, the module's "getSubject" event and a creation flag into that same
 * bundle before pushing the fragment with Navigator. Item selection and create requests go to the
 * module cast as AnnouncementModule, while goToSubject fires the module's configured "goToSubject"
 * event through Router.
 */
package com.melralor.announcement.templates.subjectList

import android.os.Bundle

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.ListUiToTemplateContract
import com.melralor.announcement.templates.subjectList.ui.AnnouncementSubjectListFragment
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AnnouncementSubjectListTemplateController(
        val configuration: TemplateConfiguration
) : MooTemplateController(configuration), ListUiToTemplateContract, AnnouncementTemplate {

    /**
     * Built once per controller, so every show() call writes into the same arguments bundle and
     * overwrites keys from earlier calls instead of starting fresh.
     */
    override var view: MooFragment = AnnouncementSubjectListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(subjectContext: SubjectContext, data: String, isAnnouncementCreated: Boolean) {
        view.arguments?.putSerializable("subjectContext", subjectContext)

        val moduleGetSubjects = moduleController.configuration.events["getSubject"]
        moduleGetSubjects?.let { view.arguments?.putSerializable("getSubject", it) }
        view.arguments?.putBoolean("isAnnouncementCreated", isAnnouncementCreated)
        Navigator.push(view)
    }

    /**
     * The cast throws ClassCastException when the module controller is not an AnnouncementModule.
     */
    override fun selectedAnnouncement(data: AnnouncementList) {
        (moduleController as AnnouncementModule).loadSubjectDetail(data)
    }

    override fun openCreateAnnouncement(subjectContext: SubjectContext) {
        (moduleController as AnnouncementModule).openCreateAnnouncement(subjectContext)
    }

    override fun goToSubject(subjectContext: SubjectContext) {
        moduleController.configuration.events["goToSubject"]?.let { Router.triggerEvent(it, MooContext().apply { set("subjectContext", subjectContext) }) }
    }
}
