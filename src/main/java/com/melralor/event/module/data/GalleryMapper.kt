/*
 * Converts Gallery data entries into GalleryItem values, copying the url unchanged.
 */
package com.melralor.event.module.data

import com.melralor.core.ui.components.gallery.data.GalleryItem
import com.melralor.core.utils.Mapper

/**
 * Only the mapFrom direction is overridden here.
 */
class GalleryMapper : Mapper<Gallery, GalleryItem>() {
    /**
     * A null tooltip becomes empty text.
     */
    override fun mapFrom(from: Gallery) = GalleryItem(
        tooltip = from.tooltip ?: "",
        url = from.url
    )
}
