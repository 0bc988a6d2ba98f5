/*
 * JPEG helpers for Bitmap. One writes the compressed bytes to a named file in the app's external
 * cache directory and returns its file Uri. The other returns the bytes in an in-memory stream.
 * Both accept quality only in 0..100 and return null otherwise.
 */
package com.melralor.profile.template.myprofile.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.melralor.core.implementations.MooLog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

fun Bitmap.JPEGCompress(context: Context, quality: Int, fileName: String): Uri? {
    val stream = ByteArrayOutputStream()
    if (quality in 0..100) {
        this.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // An existing file with the same name is overwritten.
        val file = File(context.externalCacheDir, fileName)
        try {
            file.outputStream().use {
                stream.writeTo(it)
            }
        } catch (e: IOException) {
            MooLog.e("Bitmap.JPEGCompress", "Failed writing bitmap in file")
        }
        return Uri.fromFile(file)
    } else {
        MooLog.d("JPEGCompress", "Invalid quality value: $quality")
        return null
    }
}

/**
 * The extension compiles to a static method with the same JVM signature, so this wrapper needs a
 * separate JVM name.
 */
@JvmName("JPEGCompressOf")
fun JPEGCompress(bitmap: Bitmap, context: Context, quality: Int, fileName: String): Uri? =
    bitmap.JPEGCompress(context, quality, fileName)

/**
 * The returned stream holds the whole JPEG in memory; callers read it, for example with
 * toByteArray.
 */
fun Bitmap.JPEGCompress(context: Context, quality: Int): ByteArrayOutputStream? {
    val stream = ByteArrayOutputStream()
    if (quality in 0..100) {
        this.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    } else {
        return null
    }
    return stream
}
