package com.melralor.event.templates

import com.melralor.event.module.data.Gallery

/**
 * Calls from the detail and create fragments to their template controller; the defaults do nothing.
 */
interface DetailUiToTemplateContract {
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String?) {}
    fun showDetail() {}
}
