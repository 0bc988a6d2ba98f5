/*
 * Serializable role record with its id, description, token string, optional name and email, and
 * its programs, typed as a MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Role(
    val roleId: String,
    val roleName: String?,
    val roleDescription: String,
    val institutionalEmail: String?,
    val mooToken: String,
    val programs: List<Program>
) : MooEntity
