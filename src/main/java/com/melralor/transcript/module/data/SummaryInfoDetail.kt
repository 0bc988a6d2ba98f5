/*
 * Serializable key-value entry that also carries a list of MoreInfo items and an optional MoreInfo
 * footer, which may be null.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

@Serializable
data class SummaryInfoDetail(
    val list: List<MoreInfo>,
    val footer: MoreInfo?,
    val key: String,
    val value: String
) : MooEntity
