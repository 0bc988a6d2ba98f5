/*
 * Opens the shared gallery viewer for an event's images. A single GalleryFragment is built when
 * the controller is created and is given the template id. Each show call writes the start
 * position, the title and the converted image list into that same arguments bundle, then pushes
 * the fragment, so each call overwrites the values from the previous one.
 */
package com.melralor.event.templates.gallery

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.gallery.GalleryFragment
import com.melralor.core.ui.components.gallery.data.GalleryItem
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.data.GalleryMapper
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.ListUiToTemplateContract

import java.io.Serializable

class GalleryTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), ListUiToTemplateContract, EventTemplate {

    override var view: MooFragment = GalleryFragment().apply {

        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(position: Int, gallery: List<Gallery>, title: String?) {

        view.arguments?.putInt("position", position)
        view.arguments?.putString("title", title)
        // The cast succeeds because getGalleryCoreList builds an ArrayList.
        view.arguments?.putSerializable("gallery", getGalleryCoreList(gallery) as Serializable)
        Navigator.push(view)
    }

    /**
     * Converts each event Gallery into a core GalleryItem in the same order; an empty input gives
     * an empty list.
     */
    private fun getGalleryCoreList(list: List<Gallery>): List<GalleryItem> {

        val eventList: ArrayList<GalleryItem> = ArrayList()

        for (item in list){
            eventList.add(GalleryMapper().mapFrom(item))
        }
        return eventList
    }
}
