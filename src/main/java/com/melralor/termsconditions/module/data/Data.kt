/*
 * A serializable record of typed content with release, update and acceptance fields, usable as a
 * MooEntity.
 */
package com.melralor.termsconditions.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Input that lacks the last three properties decodes with false, null and an empty string.
 */
@Serializable
data class Data(
    var type: String,
    var content: String,
    var releaseDate: String,
    var accepted: Boolean?,
    var updatedDate: String?,
    var syncData: Boolean = false,
    var acceptedLocal: Boolean? = null,
    var acceptedDateLocal: String = ""
) : MooEntity
