/*
 * Serializable record carrying a required student list alongside nullable statistics, filter
 * category data and a QR URL string, typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceBySessionInfoData(
    val studentList: List<Student>,
    val statistics: Statistics?,
    val categoryData: FilterData?,
    val qrUrl: String?
) : MooEntity
