/*
 * Serializable record of a title, two student information lists and detailed summary entries.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only title and studentInformation2 may be null; the other two lists have no defaults and are
 * required when decoding.
 */
@Serializable
data class SummaryData(
    val title: String?,
    val studentInformation: List<StudentInformation>,
    val studentInformation2: List<StudentInformation2>?,
    val summaryInfo: List<SummaryInfoDetail>
) : MooEntity
