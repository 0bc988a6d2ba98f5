/*
 * Serializable attendance alert entity whose message, style and infoUrl may each be null.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class AttendanceAlert(
    val message: String?,
    val style: String?,
    val infoUrl: String?
) : MooEntity
