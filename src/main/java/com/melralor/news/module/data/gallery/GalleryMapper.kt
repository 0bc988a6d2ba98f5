/*
 * Turns one news Gallery into a core GalleryItem, copying tooltip and url and nothing else.
 */
package com.melralor.news.module.data.gallery

import com.melralor.core.ui.components.gallery.data.GalleryItem
import com.melralor.core.utils.Mapper
import com.melralor.news.module.data.Gallery

class GalleryMapper : Mapper<Gallery, GalleryItem>() {
    override fun mapFrom(from: Gallery): GalleryItem {
        return GalleryItem(tooltip = from.tooltip, url = from.url)
    }
}
