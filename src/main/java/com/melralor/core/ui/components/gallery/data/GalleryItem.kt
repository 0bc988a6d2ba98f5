/*
 * Holds one gallery entry's tooltip text and URL as a MooEntity.
 */
package com.melralor.core.ui.components.gallery.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer for both constructor properties.
 */
@Serializable
data class GalleryItem(
    var tooltip: String,
    var url: String
) : MooEntity
