/*
 * Carries one participant's token, name, profile and optional contact details as a
 * kotlinx-serializable MooEntity value.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only isSelected can change after construction; it and officeHours may be omitted, defaulting to
 * false and null.
 */
@Serializable
data class ParticipantVO(
    val userToken: String,
    val name: String,
    val profile: String,
    val email: String?,
    val image: String?,
    val profileDisplay: String?,
    val isMainProfessor: Boolean,
    var isSelected: Boolean? = false,
    val officeHours: String? = null
): MooEntity
