/*
 * Serializable image entity: url is required, while tooltip is optional and defaults to null.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MainImage(
    var tooltip: String? = null,
    var url: String
) : MooEntity
