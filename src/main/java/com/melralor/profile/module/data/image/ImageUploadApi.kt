/*
 * Declares the profile image upload endpoint and builds its request parameters from a local file.
 * setParams reads the whole file at the Uri's path, Base64-encodes the bytes and stores them under
 * the "image" key. Request and response both use the ImageUpdate serializer, and no mapper is set.
 */
package com.melralor.profile.module.data.image

import android.net.Uri
import android.util.Base64

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.profile.module.data.ImageUpdate

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.serialization.KSerializer

class ImageUploadApi: MooApi<ImageUpdate, ImageUpdate>() {
    companion object {
        private val ioScope = CoroutineScope(Dispatchers.IO + Job())

        fun setParams(filename:String, imageUri: Uri): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            // The Uri's path component is used directly as a filesystem path.
            val imageFile = File(imageUri.path)
            // use closes the stream even if reading throws. The whole file is read into memory
            // before encoding.
            val byteArray = imageFile.inputStream().use {
                // NO_WRAP yields one line with no newlines. For example, 3 input bytes become 4
                // Base64 characters.
                Base64.encodeToString(it.readBytes(), Base64.NO_WRAP)
            }
            params["image"] = byteArray
            return params
        }
    }

    override val mapper: Mapper<ImageUpdate, ImageUpdate>? = null
    override val contract: KSerializer<ImageUpdate> = ImageUpdate.serializer()
    override val entity: KSerializer<ImageUpdate> = ImageUpdate.serializer()
    override val endpoint: String = "profile/image/upload"
}
