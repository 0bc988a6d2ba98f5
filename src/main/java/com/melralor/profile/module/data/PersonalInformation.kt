/*
 * Holds one user's personal details as an immutable serializable record that implements MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * No property has a default, so each must be present when decoding; only the nullable ones accept
 * null.
 */
@Serializable
data class PersonalInformation(
    val userId: String,
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val personalEmail: String?,
    val image: String?,
    val imageDate: String?,
    val thumbnail: String?,
    val barcode: String,
    val dueDate: String?,
    val name: String
): MooEntity
