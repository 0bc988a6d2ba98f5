/*
 * Serializable MooEntity pairing a sub-question's id with its title; both are required when
 * deserialized.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubQuestion(
    val id: String,
    val title: String
): MooEntity
