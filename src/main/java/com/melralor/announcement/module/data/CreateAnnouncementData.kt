/*
 * Pairs a required status with a nullable, mutable CreateAnnouncementError list and a message.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Defaults let serialized input omit errors and message.
 */
@Serializable
data class CreateAnnouncementData(
    val status: String,
    val errors: MutableList<CreateAnnouncementError>? = mutableListOf(),
    val message: String = ""
) : MooEntity
