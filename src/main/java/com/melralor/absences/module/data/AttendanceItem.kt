/*
 * Serializable MooEntity that pairs an optional Grouper with a list of SessionItem; collapse is
 * its only mutable field and defaults to false.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceItem(
    val grouper: Grouper?,
    val sessions: List<SessionItem>,
    var collapse: Boolean = false
) : MooEntity
