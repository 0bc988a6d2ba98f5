/*
 * Gallery image and attachment click callbacks; both default to no-ops, so implementers override
 * only what they need.
 */
package com.melralor.news.templates

import com.melralor.news.module.data.Attachment
import com.melralor.news.module.data.Gallery

interface OnGalleryImageClick {
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {}

    fun onClickAttachment(data: Attachment) {}
}
