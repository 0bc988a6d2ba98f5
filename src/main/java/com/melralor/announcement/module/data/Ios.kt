/*
 * Serializable data class MooEntity carrying one required scheme string, compared by value.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Ios(
    var scheme: String
) :MooEntity
