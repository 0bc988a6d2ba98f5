/*
 * Receives a tap on one attachment, passing that attachment's data.
 */
package com.melralor.event.templates

import com.melralor.event.module.data.Attachment

interface OnAttachment {
    fun onAttachmentClick(data: Attachment)
}
