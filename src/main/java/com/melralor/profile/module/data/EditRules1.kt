/*
 * Holds width, height, JPEG quality and an optional flag as a kotlinx-serializable MooEntity.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class EditRules1(
    val width: Int,
    val height: Int,
    val jpegQuality: Int,
    val optional: Boolean
) : MooEntity
