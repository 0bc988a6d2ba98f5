/*
 * Serializable role record for a user; only mooToken is required, and every other field defaults
 * to null.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Decoding fails if the input lacks mooToken, since it has no default.
 */
@Serializable
data class UserRole (
    val roleId          : String?        = null,
    val roleName        : String?        = null,
    val roleDescription : String?        = null,
    val institutionalEmail: String?      = null,
    val mooToken        : String,
    val programs        : List<Program>? = null
): MooEntity
