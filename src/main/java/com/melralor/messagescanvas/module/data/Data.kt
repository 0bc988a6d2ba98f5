/*
 * Serializable wrapper that pairs a non-null filteredBy string with a nullable list of
 * ParticipantVO.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val filteredBy: String,
    val list: List<ParticipantVO>?
): MooEntity
