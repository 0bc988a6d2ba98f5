/*
 * Bundles a content Uri with its file name, byte size, and optional extension and mime type.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.net.Uri

data class UriFile(
    val uri: Uri,
    val name: String,
    val size: Long,
    val extension: String?,
    val mimeType: String?
)
