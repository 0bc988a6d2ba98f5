/*
 * Holds one serializable statistic entry: an integer value with an optional color and label.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class StatisticsItem (
    val value: Int,
    val color: String?,
    val keyLabel: String?
): MooEntity
