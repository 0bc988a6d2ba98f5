/*
 * Serializable MooEntity with a required current week string, while the previous, next and week
 * strings may be null.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Weeks(
    val previousWeek: String?,
    val currentWeek: String,
    val nextWeek: String?,
    val week: String?
) : MooEntity
