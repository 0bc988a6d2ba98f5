/*
 * Holds a user's role, email, name and last login date, all as plain strings, in one serializable
 * settings entity.
 */
package com.melralor.settings.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class DataSettings(
    val role: String,
    val email: String,
    val userName: String,
    val lastLoginDate: String
) : MooEntity
