/*
 * Serializable request form of an attachment: an attachment string plus an isUrl flag take the
 * place of Attachment's fixed URL field.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttachmentRequest(
    val fileName: String,
    val extension: String,
    val attachment: String,
    val fileSize: String,
    val isUrl: Boolean
) : MooEntity
