/*
 * Opens a gallery screen. The controller builds one GalleryFragment and puts the template id in
 * its arguments at construction. Each show call then adds the start position, the title and the
 * gallery converted to core GalleryItem values, and pushes the fragment through Navigator.
 */
package com.melralor.news.templates.gallery

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.gallery.GalleryFragment
import com.melralor.core.ui.components.gallery.data.GalleryItem
import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.gallery.GalleryMapper
import com.melralor.news.module.interfaces.NewsTemplate
import com.melralor.news.templates.ListUiToTemplateContract

import java.io.Serializable

class GalleryTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    ListUiToTemplateContract, NewsTemplate {

    /**
     * Created once per controller, so repeated show calls reuse this fragment and overwrite the
     * same keys in its arguments bundle.
     */
    override var view: MooFragment = GalleryFragment()
        protected set

    init {
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show(position: Int, gallery: List<Gallery>, title: String) {
        view.arguments?.putInt("position", position)
        view.arguments?.putString("title", title)
        // getGalleryCoreList builds an ArrayList, which implements Serializable, so the cast
        // succeeds for the list itself.
        view.arguments?.putSerializable("gallery", getGalleryCoreList(gallery) as Serializable)
        Navigator.push(view)
    }

    private fun getGalleryCoreList(list: List<Gallery>): List<GalleryItem> {
        val newList = ArrayList<GalleryItem>()
        list.forEach { model ->
            newList.add(GalleryMapper().mapFrom(model))
        }
        return newList
    }
}
