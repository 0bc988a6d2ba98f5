/*
 * Serializable sync result; message may be omitted and defaults to null, while every other field
 * is required.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Sync(
    val status: SyncStatus,
    val timestampLastUpdate: Int,
    val message: String? = null,
    val newAnswers: List<NewAnswer>
): MooEntity
