/*
 * Serializable MooEntity record of a file's name, extension, URL and size; only the size may be
 * null.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Attachment(
    var fileName: String,
    var extension: String,
    var attachmentUrl: String,
    var fileSize: String?
) : MooEntity
