/*
 * Serializable summary holding optional info and GPA text plus a required list of entries.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Summary(
    val info: Info?,
    val gpa: String?,
    val summaryInfo : List<SummaryInfo>
) : MooEntity
