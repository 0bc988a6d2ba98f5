/*
 * Serializable user record pairing a name with its roles, typed as a MooEntity.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class UserEntity(
    val name: String,
    val roles: List<RoleEntity>
): MooEntity
