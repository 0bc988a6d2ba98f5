/*
 * Immutable attachment record: id, name, optional MIME type, size, modification time, and content
 * as a String.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity
import java.util.Date

data class Attachment(
    val id: String,
    val name: String,
    val contentType: String? = null,
    val size: Int,
    val lastModifiedDateTime: Date,
    val contentBytes: String

) : MooEntity
