/*
 * Serializable MooEntity with required start and end time strings and a nullable label.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Header(
    val startTime: String,
    val endTime: String,
    val label: String?
) : MooEntity
