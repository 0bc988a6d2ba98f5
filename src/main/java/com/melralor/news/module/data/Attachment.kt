/*
 * Describes one serializable file attachment, given as a name, extension, size and download URL.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Attachment(val fileName:String,val extension:String,val fileSize:String,val attachmentUrl:String):MooEntity
