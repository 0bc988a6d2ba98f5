/*
 * Pairs personal and institutional information in one kotlinx-serializable value that is also a
 * MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding fails when either field is missing.
 */
@Serializable
data class ProfileWidgetData(
    val personalInformation: PersonalInformation,
    val institutionalInformation: InstitutionalInformation
) : MooEntity
