/*
 * Serializable MooEntity describing one subject, with its Grade and an optional subtitle and
 * MoreInfo entries.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * With default decoder settings, the nullable fields still have no defaults, so their keys must be
 * present when decoding, even if the value is null.
 */
@Serializable
data class Subject(
    val name: String,
    val code: String,
    val subjectSubtitle: String?,
    val grade: Grade,
    val moreInfo: List<MoreInfo>?
) : MooEntity
