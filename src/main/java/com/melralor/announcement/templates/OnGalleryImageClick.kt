package com.melralor.announcement.templates

import com.melralor.announcement.module.data.Attachment
import com.melralor.announcement.module.data.Gallery

/**
 * Both callbacks default to empty, so an implementer overrides only the click it handles.
 */
interface OnGalleryImageClick {
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {}

    fun onClickAttachment(data: Attachment) {}
}
