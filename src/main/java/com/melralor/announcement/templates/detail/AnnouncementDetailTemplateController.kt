/*
 * Shows announcement details. Construction creates one AnnouncementDetailListFragment whose
 * arguments carry the template id, and show or showDetail write their data into that same bundle
 * before pushing the fragment through Navigator. Because the fragment and bundle are reused, keys
 * written by one call remain for later pushes unless overwritten. Gallery image taps from the
 * screen go to the module controller, cast to AnnouncementModule.
 */
package com.melralor.announcement.templates.detail

import android.os.Bundle

import com.melralor.announcement.module.data.AnnouncementContext
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.DetailUiToTemplateContract
import com.melralor.announcement.templates.detail.ui.AnnouncementDetailListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

class AnnouncementDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), AnnouncementTemplate, DetailUiToTemplateContract {

    override lateinit var view: MooFragment
        protected set

    init {
        view = AnnouncementDetailListFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    /**
     * Stores the AnnouncementList under the announcementId key, together with whether a widget
     * opened the screen.
     */
    override fun show(data: AnnouncementList, isWidgetClicked: Boolean) {
        view.arguments?.putBoolean("isWidgetClicked",isWidgetClicked)
        view.arguments?.putSerializable("announcementId", data)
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

    override fun showDetail(announcementContext: AnnouncementContext) {
        view.arguments?.putSerializable("announcementContext", announcementContext)
        Navigator.push(view)
    }
}
