/*
 * Holds a role as a kotlinx-serializable record; token and configuration default to null,
 * configurations to an empty list.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class RoleEntity(
    val id: String,
    val keyRoleName: String,
    val mooToken: String? = null,
    val configuration: String? = null,
    val configurations: List<Configuration> = listOf()
) : MooEntity
