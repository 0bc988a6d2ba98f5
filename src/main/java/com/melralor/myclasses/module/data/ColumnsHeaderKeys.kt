/*
 * Serializable label with an optional integer value, one entry in Configuration's column header
 * list.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ColumnsHeaderKeys(
    val label: String,
    val value: Int?
) : MooEntity
