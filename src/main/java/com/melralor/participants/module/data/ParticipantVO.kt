package com.melralor.participants.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Modelo del participante
 */
@Serializable
data class ParticipantVO(
  val userToken: String,
  val name: String,
  val profile: String,
  val email: String?,
  val image: String?,
  val profileDisplay: String?,
  val isMainProfessor: Boolean?,
  val officeHours: String? = null
) : MooEntity
