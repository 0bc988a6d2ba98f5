/*
 * Serializable string key-value pair, usable wherever a MooEntity is expected.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SummaryInfo(
    val key: String,
    val value: String
) : MooEntity
