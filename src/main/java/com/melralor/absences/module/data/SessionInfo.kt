/*
 * A serializable session entry with an optional title and subtitle and a required date.
 */
package com.melralor.absences.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    val title: String?,
    val subtitle: String?,
    val date: String
) : MooEntity
