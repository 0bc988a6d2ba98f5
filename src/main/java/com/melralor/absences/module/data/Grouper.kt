/*
 * Serializable grouping entry in which title is required, while optionalLabel and color may be
 * null.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Grouper constructor(
    val title: String,
    val optionalLabel: String?,
    val color: String?
): MooEntity
