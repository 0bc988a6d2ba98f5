/*
 * Lets the user pick documents through the system document picker and reads them back.
 * FileProvider builds the picker intent, getUriFile queries a chosen URI for its name, size and
 * mime type into a UriFile, and read and getBase64 load that file's bytes through the content
 * resolver.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap

import java.io.FileInputStream
import java.io.FileNotFoundException

object FileProvider {

    fun getIntent(mimeTypes: List<String> = emptyList()) =
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {

            type = "*/*"
            if (mimeTypes.isNotEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            addCategory(Intent.CATEGORY_OPENABLE)
        }

}

/**
 * Returns null when the descriptor can't be opened; use closes both the stream and the descriptor.
 */
fun UriFile.read(context: Context): ByteArray? {
    val parcelFileDescriptor = try {
        context.contentResolver.openFileDescriptor(uri, "r")
    } catch (e: FileNotFoundException) {
        null
    }
    return parcelFileDescriptor?.use {
        it.fileDescriptor?.let { fileDescriptor ->
            FileInputStream(fileDescriptor).use { stream -> stream.readBytes() }
        }
    }
}

fun UriFile.getBase64(context: Context, flags: Int): String? {
    return read(context)?.let {
        Base64.encodeToString(it, flags)
    }
}

// Uses the file name's extension (with the dot) if present, otherwise derives one from the mime type
fun getExtension(fileName: String, mimeType: String?): String? {
    val indexPeriod = fileName.lastIndexOf(".")
    // Requires the dot after index 0, so ".env" falls back to the mime type, and that route
    // returns an extension without a dot, such as "jpg" for "image/jpeg".
    if (indexPeriod > 0) {
        return fileName.substring(indexPeriod)
    } else {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }
}

fun Uri.getUriFile(context: Context): UriFile? {
    val mimeType = context.contentResolver.getType(this)
    return context.contentResolver.query(this, null, null, null, null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
        // A null cursor, or one with no rows, yields null.
        if (!cursor.moveToFirst()) return@use null
        UriFile(
            uri = this,
            name = cursor.getString(nameIndex),
            size = cursor.getLong(sizeIndex),
            extension = getExtension(cursor.getString(nameIndex), mimeType),
            mimeType = mimeType
        )
    }
}

/**
 * The extension function above compiles to the same JVM signature, so this wrapper needs a
 * different JVM name.
 */
@JvmName("getUriFileOf")
fun getUriFile(uri: Uri, context: Context): UriFile? = uri.getUriFile(context)
