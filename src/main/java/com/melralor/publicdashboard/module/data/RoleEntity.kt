/*
 * Serializable role name paired with an Int icon value, usable as a MooEntity.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class RoleEntity(val roleName: String, val roleIcon: Int) : MooEntity
