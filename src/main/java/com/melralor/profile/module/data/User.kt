/*
 * Serializable user record with a required name and an optional image.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class User(
    val name: String,
    val image: Image?
) : MooEntity
