/*
 * Immutable kotlinx.serialization value holding a list of roles, typed as a MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Role must also be serializable for the generated serializer to compile.
 */
@Serializable
data class InstitutionalInformation(
    val roles: List<Role>
) : MooEntity
