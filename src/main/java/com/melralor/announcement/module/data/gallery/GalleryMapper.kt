package com.melralor.announcement.module.data.gallery

import com.melralor.announcement.module.data.Gallery
import com.melralor.core.ui.components.gallery.data.GalleryItem
import com.melralor.core.utils.Mapper

class GalleryMapper : Mapper<Gallery, GalleryItem>() {
    override fun mapFrom(from: Gallery): GalleryItem {
        // A null tooltip becomes empty text; url passes through unchanged.
        return GalleryItem(tooltip = from.tooltip ?: "", url = from.url)
    }
}
