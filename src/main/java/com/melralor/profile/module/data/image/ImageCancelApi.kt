/*
 * Declares the profile image cancel endpoint, which sends and receives ImageUpdate through the
 * same serializer and sets no mapper. setCancelParams supplies its request parameters.
 */
package com.melralor.profile.module.data.image

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.profile.module.data.ImageUpdate

import kotlinx.serialization.KSerializer

class ImageCancelApi: MooApi<ImageUpdate, ImageUpdate>() {
    companion object {
        /**
         * Returns a new empty map on each call, so the cancel request carries no parameters.
         */
        fun setCancelParams(): Map<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            return params
        }
    }

    override val mapper: Mapper<ImageUpdate, ImageUpdate>? = null
    override val contract: KSerializer<ImageUpdate> = ImageUpdate.serializer()
    override val entity: KSerializer<ImageUpdate> = ImageUpdate.serializer()
    override val endpoint: String = "profile/image/cancel"
}
