/*
 * Serializable attachment record holding its URL, extension, file name and size, with the size
 * kept as a string.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Attachment(
    val attachmentUrl: String,
    val extension: String,
    val fileName: String,
    val fileSize: String
) : MooEntity
