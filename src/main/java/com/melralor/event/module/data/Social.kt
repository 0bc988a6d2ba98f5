/*
 * Serializable, mutable MooEntity that pairs an image string with a URL string.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Social(
        var image: String,
        var url: String
) : MooEntity
