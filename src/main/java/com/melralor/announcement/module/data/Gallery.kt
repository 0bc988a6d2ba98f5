/*
 * Serializable MooEntity pairing a required url with an optional tooltip that defaults to an empty
 * string.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class Gallery(
    var tooltip: String? = "",
    var url: String
    ) : MooEntity
