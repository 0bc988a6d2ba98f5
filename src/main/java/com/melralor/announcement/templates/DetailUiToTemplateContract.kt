package com.melralor.announcement.templates

import com.melralor.announcement.module.data.Gallery

/**
 * Gallery taps from the detail screen come through here with the title, so the screen showing the
 * images can be given a heading.
 */
interface DetailUiToTemplateContract {
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String)
}
