/*
 * A serializable grade that pairs a nullable value string with a nullable style string.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Grade(
    val value: String?,
    val style: String?
): MooEntity
