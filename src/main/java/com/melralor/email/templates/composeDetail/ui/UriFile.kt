/*
 * Value holder for a chosen document's Uri, display name, byte size, extension and MIME type.
 */
package com.melralor.email.templates.composeDetail.ui

import android.net.Uri

data class UriFile(
    val uri: Uri,
    val name: String,
    val size: Long,
    val extension: String?,
    val mimeType: String?,
)
