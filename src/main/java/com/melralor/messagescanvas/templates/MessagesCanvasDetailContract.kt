/*
 * A callback through which the detail screen reports an attachment download request.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.Attachment

interface MessagesCanvasDetailContract {
    //ui -> template
    fun onDownloadAttachmentClick(attachment: Attachment)
}
