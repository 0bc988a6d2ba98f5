/*
 * Serializable statistics record holding StatisticsItem entries plus total and attendee counts,
 * typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Statistics(
    val list: List<StatisticsItem>,
    val total: Int,
    val attendees: Int
): MooEntity
