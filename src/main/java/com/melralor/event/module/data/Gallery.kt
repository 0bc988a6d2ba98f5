/*
 * Serializable gallery entry pairing a required url with an optional tooltip.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Gallery(
    var tooltip: String? = null,
    var url: String
) : MooEntity
