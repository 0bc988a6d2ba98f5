/*
 * Serializable entity that holds the list of a user's roles.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class InstitutionalInformation(val roles: List<UserRole>) : MooEntity
