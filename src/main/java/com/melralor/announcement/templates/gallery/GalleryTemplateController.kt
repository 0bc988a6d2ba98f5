/*
 * Opens the shared gallery screen for an announcement's images. A single GalleryFragment is
 * created with the template id in its arguments. Each show call writes the start position, title
 * and mapped items into that same bundle, then pushes the fragment through Navigator.
 */
package com.melralor.announcement.templates.gallery

import android.os.Bundle

import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.data.gallery.GalleryMapper
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.ListUiToTemplateContract
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.gallery.GalleryFragment
import com.melralor.core.ui.components.gallery.data.GalleryItem

import java.io.Serializable

class GalleryTemplateController(
    val configuration: TemplateConfiguration,
) : MooTemplateController(configuration), ListUiToTemplateContract, AnnouncementTemplate {

    /**
     * Built once per controller, so repeated show calls reuse this fragment and overwrite its
     * arguments.
     */
    override var view: MooFragment = GalleryFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(position: Int, gallery: List<Gallery>, title: String) {
        //Show Gallery
        view.arguments?.putInt("position", position)
        view.arguments?.putString("title", title)
        // ArrayList is Serializable, which makes this cast hold for the list that
        // getGalleryCoreList returns.
        view.arguments?.putSerializable(
            "gallery",
            getGalleryCoreList(gallery) as Serializable
        )
        Navigator.push(view)
    }

    /**
     * Maps each Gallery to a GalleryItem in input order; an empty input yields an empty list.
     */
    private fun getGalleryCoreList(gallery: List<Gallery>): ArrayList<GalleryItem> {
        val galleryItemList = arrayListOf<GalleryItem>()
        gallery.forEach {
            galleryItemList.add(GalleryMapper().mapFrom(it))
        }
        return galleryItemList
    }

    override fun openCreateAnnouncement(subjectContext: SubjectContext) {
    }
}
