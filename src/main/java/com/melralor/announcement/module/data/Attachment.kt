/*
 * Holds one attachment's file name, extension, URL and size, all as non-null strings, so the size
 * is text rather than a number.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Attachment (
    var fileName : String,
    var extension : String,
    var attachmentUrl : String,
    var fileSize : String
) : MooEntity
