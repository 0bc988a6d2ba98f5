/*
 * A callback that receives the one attachment to delete.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.AttachmentVO

interface OnAttachmentDelete {

    fun deleteAttachments(attachments: AttachmentVO)
}
