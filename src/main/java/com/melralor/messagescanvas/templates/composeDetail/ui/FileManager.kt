/*
 * Keeps a list of AttachmentVO entries with a running byte total capped at 25,000,000, and offers
 * helpers for file names, size labels, Base64 content and local paths of picked URIs. addFile and
 * removeFile adjust totalSize by each entry's size, while addFiles appends entries built from
 * Attachment objects without touching the total, so hasSizeAvailable counts only files added one
 * by one. getPath resolves a content or file URI to a filesystem path, first rewriting
 * document-provider URIs into a query against the downloads or media providers.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import android.util.Base64
import com.melralor.messagescanvas.module.data.Attachment
import com.melralor.messagescanvas.module.data.AttachmentVO
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DecimalFormat

class FileManager {

    //List of AttachmentVO
    val files = mutableListOf<AttachmentVO>()
    /**
     * The setter is private, so the total changes only through addFile, removeFile and clearFiles.
     */
    var totalSize: Long = 0
        private set

    //Max size 25MB
    val MAX_SIZE = 25_000_000L

    fun clearFiles() {
        files.clear()
        totalSize = 0L
    }

    fun getTotalItems() = files.size

    /**
     * The limit is inclusive: with 20,000,000 already counted, a 5,000,000 file fits and a
     * 5,000,001 file does not.
     */
    fun hasSizeAvailable(sizeFile: Long) = totalSize + sizeFile <= MAX_SIZE

    fun addFile(attachmentVO: AttachmentVO) {
        files.add(attachmentVO)
        totalSize += attachmentVO.size
    }

    fun removeFile(attachmentVO: AttachmentVO) {
        files.remove(attachmentVO)
        totalSize -= attachmentVO.size
    }

    /**
     * Null or empty input adds nothing. isUrls sets each entry's isUrl flag.
     */
    fun addFiles(list: List<Attachment>?, isUrls: Boolean) {
        if (list.isNullOrEmpty()) return

        list.forEach {
            // Fills fileSize, not size, so these entries add nothing to the running total.
            val attachment = AttachmentVO().apply {
                isUrl = isUrls
                fileName = it.fileName
                fileSize = it.fileSize
                attachmentUrl = it.attachmentUrl
                extension = it.extension
            }
            files.add(attachment)
        }
    }

    /**
     * Cuts at the last dot only, so "report.final.pdf" gives "report.final", and a name with no
     * dot comes back whole.
     */
    fun getBaseName(fileName: String): String {
        val dotPosition: Int = fileName.lastIndexOf('.')
        return if (dotPosition != -1) {
            fileName.substring(0, dotPosition)
        } else fileName
    }

    fun getExtension(fileName: String): String {
        // Returns the text after the last dot without the dot, such as "pdf", and an empty string
        // when there is no dot.
        return fileName.substringAfterLast('.', "")
    }

    @Suppress("SameParameterValue")
    fun humanReadableByteCount(size: Long): String {
        val dc = DecimalFormat("0.00")
        // Always divides by 1024 and labels the result KB, so 2048 bytes gives "2.00KB"; the
        // decimal separator follows the default locale used by DecimalFormat.
        return "${dc.format(size.toDouble() / 1024)}KB"
    }

    /**
     * Returns null for any scheme other than content or file, and for content URIs whose query
     * yields no path and whose authority is not the Google Photos one.
     */
    fun getPath(context: Context, uri: Uri): String? {
        var contentUri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Uri is different in versions after KitKat (Api 19)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context.applicationContext,
                contentUri
            )
        ) {
            // A document id such as "primary:Download/a.pdf" splits at the colon, and the part
            // after it is appended to the external storage directory, giving ".../Download/a.pdf";
            // the part before the colon is not checked.
            if (isExternalStorageDocument(contentUri)) {
                val docId = DocumentsContract.getDocumentId(contentUri)
                val split = docId.split(":").toTypedArray()
                return Environment.getExternalStorageDirectory()
                    .toString() + "/" + split[1]
            } else if (isDownloadsDocument(contentUri)) {
                // The id goes through toLong, which throws NumberFormatException for a non-numeric
                // id; this happens outside the try block below.
                val id = DocumentsContract.getDocumentId(contentUri)
                contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLong()
                )
            } else if (isMediaDocument(contentUri)) {
                val docId = DocumentsContract.getDocumentId(contentUri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // An unrecognised type keeps the document URI but still queries it with the _id
                // selection.
                if (type == "image") {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (type == "video") {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if (type == "audio") {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // The part after the colon is the row id matched by this selection.
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }

        if ("content".equals(contentUri.scheme, ignoreCase = true)) {
            val filePathColumn = arrayOf(MediaColumns.DATA)
            try {
                // A null cursor is turned into an exception so it takes the same fallback as other
                // query failures.
                val cursor = context.contentResolver.query(
                    contentUri, filePathColumn, selection, selectionArgs, null
                ) ?: throw NullPointerException()
                val columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA)
                // Only the first row is read; an empty result also falls through to the remote
                // address check.
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex)
                }
            } catch (e: Exception) {
                // Query failures fall through to the remote address check
            }
            // Return the remote address
            if (isGooglePhotosUri(contentUri)) {
                return contentUri.lastPathSegment
            }
        } else if ("file".equals(contentUri.scheme, ignoreCase = true)) {
            // File URIs already carry their path.
            return contentUri.path
        }

        return null
    }

    /**
     * Reads the whole file into a buffer sized by file.length() with a single read call and
     * returns it as Base64 text; on IOException it prints the stack trace and returns an empty
     * string.
     */
    fun getBytesEncoded(file: File): String {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        try {
            val stream = FileInputStream(file)
            stream.read(bytes)
            stream.close()
            return Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean =
        "com.android.externalstorage.documents" == uri.authority

    fun isMediaDocument(uri: Uri): Boolean =
        "com.android.providers.media.documents" == uri.authority

    fun isGooglePhotosUri(uri: Uri): Boolean =
        "com.google.android.apps.photos.content" == uri.authority

    private fun isDownloadsDocument(uri: Uri): Boolean =
        "com.android.providers.downloads.documents" == uri.authority
}
