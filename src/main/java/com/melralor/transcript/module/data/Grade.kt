/*
 * Serializable entity that pairs a grade value with a style, both kept as strings.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Grade(
    val value: String,
    val style: String
) : MooEntity
