/*
 * Builds picker and camera Intents and maps the activity result back to a Uri. requestCamera
 * stores the Uri of a FileProvider-backed temporary JPEG in photoUri, and getResultUri falls back
 * to it, so the same instance must build the intent and read the result.
 */
package com.melralor.profile.template.myprofile.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.melralor.core.implementations.MooLog
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MediaPicker {

    companion object {
        private var PICK_A_PICTURE = 1000

        fun getPICK_A_PICTURE(): Int {
            return PICK_A_PICTURE
        }
    }

    var photoUri: Uri? = null
    val intentType = "*/*"

    @Throws(IOException::class)
    fun createImageFile(context: Context): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds generated characters between the prefix and suffix to keep names
        // unique, and it uses the system temporary directory when storageDir is null.
        return File.createTempFile(
            "image_$timeStamp", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            MooLog.d("MediaPicker", "createImageFile: $absolutePath")
        }
    }

    fun requestImage() = Intent(Intent.ACTION_GET_CONTENT).apply{
        type = intentType
        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
    }

    fun requestVideo() = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = intentType
        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
    }

    fun requestMedia() = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = intentType
        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
    }

    fun requestCamera(context: Context) = Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
        takePictureIntent ->
        takePictureIntent.resolveActivity(context.packageManager)?.also {
            val photoFile: File? = try {
                createImageFile(context)
            } catch (ex: IOException) {
                null
            }
            photoFile?.also {
                photoUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            }
            MooLog.d("MediaPicker", "requestCamera > photoUri: $photoUri")
        }
    }

    fun getIntent(context: Context, title: String): Intent = Intent.createChooser(
        requestCamera(context),
        title
    ).apply {
        putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(requestImage()))
    }

    fun getResultUri(data: Intent?): Uri? {
        MooLog.d("MediaPicker", "getResultUri> data=${data?.data}; photo=$photoUri")
        // A gallery pick returns data, which takes precedence; a camera writing to EXTRA_OUTPUT
        // usually returns none.
        return data?.data ?: photoUri
    }
}
