/*
 * Connects the create-announcement screen to its module: construction builds one
 * CreateAnnouncementFragment tagged with the template id. openCreateAnnouncement adds the subject
 * context, plus an optional getSubject event, to that fragment's arguments and then pushes it
 * through Navigator. Gallery taps and the result of creating an announcement are forwarded to the
 * module controller, which must be an AnnouncementModule or the cast throws.
 */
package com.melralor.announcement.templates.createAnnouncement

import android.os.Bundle

import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.CreateAnnouncementUiToTemplateContract
import com.melralor.announcement.templates.DetailUiToTemplateContract
import com.melralor.announcement.templates.createAnnouncement.ui.CreateAnnouncementFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class CreateAnnouncementTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AnnouncementTemplate,
    DetailUiToTemplateContract, CreateAnnouncementUiToTemplateContract {

    override lateinit var view: MooFragment
        protected set

    /**
     * Runs at construction, so view is set before any override reads it, and the arguments bundle
     * already exists for later puts.
     */
    init {
        view = CreateAnnouncementFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun openCreateAnnouncement(subjectContext: SubjectContext) {
        view.arguments?.putSerializable("subjectContext", subjectContext)
        val event = (moduleController.configuration.events["getSubject"])
        // The getSubject entry is only added when the module configuration defines that event;
        // otherwise any value stored under that key by an earlier call stays in the reused bundle.
        if(event != null) {
            view.arguments?.putSerializable("getSubject", event)
        }
        Navigator.push(view)
    }

    override fun onClickGalleryImage(
        position: Int,
        gallery: List<Gallery>,
        title: String
    ) {
        (moduleController as AnnouncementModule)
            .onClickGalleryImage(position,gallery,title)
    }

    override fun onAnnouncementCreated(isAnnouncementCreated: Boolean) {
        (moduleController as AnnouncementModule)
            .loadSubjectAnnouncementList(isAnnouncementCreated)
    }
}
