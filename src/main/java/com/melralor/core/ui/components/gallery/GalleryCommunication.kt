/*
 * Callbacks from the gallery adapters to their host, for thumbnail selection and image taps.
 */
package com.melralor.core.ui.components.gallery

import com.melralor.core.ui.components.gallery.data.GalleryItem

interface GalleryCommunication {
    fun onClickBottomGalleryImage(position: Int, galleryItem: GalleryItem)
    fun onClickImage()
}
