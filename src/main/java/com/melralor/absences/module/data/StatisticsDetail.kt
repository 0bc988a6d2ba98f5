/*
 * Serializable MooEntity with StatisticsItem entries and a total, lacking the attendees count that
 * Statistics carries.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class StatisticsDetail(
    val list: List<StatisticsItem>,
    val total: Int
): MooEntity
