/*
 * Serializable MooEntity that carries a single QR URL string.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceGenerateQRData(
    val qrUrl: String
) : MooEntity
