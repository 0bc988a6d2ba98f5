/*
 * Holds a message and id pair, the element type of CreateAnnouncementData.errors.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class CreateAnnouncementError(
    val message: String,
    val id: String
) : MooEntity
