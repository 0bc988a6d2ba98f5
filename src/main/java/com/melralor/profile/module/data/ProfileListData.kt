/*
 * Serializable MooEntity pairing one User with a list of ProfileInfo entries.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProfileListData(
    val profileInfo: List<ProfileInfo>,
    val user: User
) : MooEntity
