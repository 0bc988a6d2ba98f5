/*
 * Builds the detail screen for one announcement and routes calls from that screen's UI. It creates
 * a single list fragment when the controller is built, tags it with the configuration id under
 * "templateId", and reuses it. Each showSubjectDetail call writes the chosen announcement into
 * that fragment's argument bundle and pushes it through Navigator. Gallery taps are passed on to
 * the module controller.
 */
package com.melralor.announcement.templates.subjectDetail

import android.os.Bundle

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.DetailUiToTemplateContract
import com.melralor.announcement.templates.subjectDetail.ui.AnnouncementSubjectDetailListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

class AnnouncementSubjectDetailTemplateController(
    val configuration: TemplateConfiguration,
) : MooTemplateController(configuration), AnnouncementTemplate,
    DetailUiToTemplateContract {

    /**
     * Created once when the controller is built, so every push reuses this same fragment and
     * bundle. A key written by one call stays until a later call overwrites it.
     */
    override var view: MooFragment = AnnouncementSubjectDetailListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        /**
         * Only this class or a subclass can swap in another fragment.
         */
        protected set

    override fun showSubjectDetail(data: AnnouncementList) {
        // Forward data to our subject detail fragment via the fragment's argument bundle.
        view.arguments?.putSerializable("announcementId", data)
        Navigator.push(view)
    }

    /**
     * Unlike the one-argument overload, this one also writes "isWidgetClicked". After a call
     * through the other overload, the bundle still holds whatever flag was stored here last.
     */
    override fun showSubjectDetail(data: AnnouncementList, isWidgetClicked: Boolean) {
        view.arguments?.putBoolean("isWidgetClicked", isWidgetClicked)
        view.arguments?.putSerializable("announcementId", data)
        Navigator.push(view)
    }

    /**
     * The cast throws ClassCastException unless moduleController is an AnnouncementModule.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String) {
        (moduleController as AnnouncementModule).onClickGalleryImage(position, gallery, title)
    }
}
