package com.melralor.participants.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Data top-level model. Contiene la información de filtros y la lista de participantes.
 *
 * filteredBy: indica por qué criterio está filtrada la lista
 */
@Serializable
data class Data(
  val filteredBy: String,
  val list: List<ParticipantVO>?
) : MooEntity
