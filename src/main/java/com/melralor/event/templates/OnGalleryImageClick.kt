/*
 * Receives a gallery image tap as its index plus the full list.
 */
package com.melralor.event.templates

import com.melralor.event.module.data.Gallery

interface OnGalleryImageClick {
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>)
}
