/*
 * Immutable, serializable record of one session's display and check-in data, typed as a MooEntity.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * Only value has a default, so callers may omit it when constructing, leaving it null.
 */
@Serializable
data class SessionItem(
    val title: String,
    val subtitle: String?,
    val color: String?,
    val moreInfo: List<MoreInfo>?,
    val sessionId: String,
    val startDate: String?,
    val endDate: String?,
    val isStudentList : Boolean?,
    val checkInStatus: Boolean?,
    val value: String? = null
) : MooEntity
