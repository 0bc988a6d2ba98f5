/*
 * Serializable entity bundling column header entries, start and end times as strings, a row header
 * type, and nullable separators and row headers.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Configuration(
    val columnsHeaderKeys: List<ColumnsHeaderKeys>,
    val startTime: String,
    val endTime: String,
    val separators: List<String>?,
    val rowHeaderType: String,
    val rowHeaders: List<Header>?
) : MooEntity
