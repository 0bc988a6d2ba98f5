/*
 * Helpers for choosing documents through the system picker. They turn the returned Uri into a
 * UriFile holding name, size, extension and MIME type, or read its content as raw bytes or Base64
 * text. getIntent builds the picker request, getUriFile describes the chosen Uri, and read or
 * getBase64 load its content.
 */
package com.melralor.email.templates.composeDetail.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.FileInputStream
import java.io.FileNotFoundException

object FileProvider {
    fun getIntent(mimeTypes: List<String> = emptyList()): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // A wildcard type is always set; EXTRA_MIME_TYPES, added only for a non-empty list,
            // narrows the choice to those types.
            type = "*/*"

            if (mimeTypes.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            }

            addCategory(Intent.CATEGORY_OPENABLE)
        }
    }
}

/**
 * Returns null if the Uri can't be opened or has no descriptor; otherwise the whole file is read
 * into memory.
 */
fun UriFile.read(context: Context): ByteArray? = try {
    context.contentResolver.openFileDescriptor(this.uri, "r")
} catch (e: FileNotFoundException) {
    null
}?.use { parcelFileDescriptor ->
    parcelFileDescriptor.fileDescriptor?.let { fileDescriptor ->
        FileInputStream(fileDescriptor).use { it.readBytes() }
    }
}

fun UriFile.getBase64(context: Context, flags: Int): String? = read(context)?.let {
    Base64.encodeToString(it, flags)
}

// If the extension is not present in the file name, the mime type will be taken to define it.
fun getExtension(fileName: String, mimeType: String?): String? {
    val point = fileName.lastIndexOf(".")
    // point > 0 ignores a leading dot: "a.pdf" gives ".pdf" with the dot, while ".profile" falls
    // back to the MIME map, which returns an extension without a dot or null.
    return if (point > 0)
        fileName.substring(point)
    else
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
}


/**
 * Returns null when the resolver gives no cursor or an empty one; only the first row is read.
 */
fun Uri.getUriFile(context: Context): UriFile? {
    // The MIME type comes from the resolver rather than the cursor and may be null.
    val mimeType = context.contentResolver.getType(this)
    return context.contentResolver.query(this, null, null, null, null)
        ?.use { cursor ->
            val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)

            if (!cursor.moveToFirst()) return@use null

            val fileName = cursor.getString(displayNameIndex)
            val size = cursor.getLong(sizeIndex)
            val extension = getExtension(cursor.getString(displayNameIndex), mimeType)
            UriFile(this, fileName, size, extension, mimeType)
        }
}
