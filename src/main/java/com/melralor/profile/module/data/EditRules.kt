/*
 * Serializable rule set with nullable length bounds, pattern and Value list, plus a non-null
 * optional flag.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class EditRules(
    val minLength: Int?,
    val maxLength: Int?,
    val pattern: String?,
    val optional: Boolean,
    val values: List<Value>?
): MooEntity
