/*
 * Holds one serializable choice with an optional image, an integer value and a selected flag.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only isSelected is a var, defaulting to false, so selection can change after construction.
 */
@Serializable
data class Option(
    val id: String,
    val option: String,
    val image: String? = null,
    val value: Int,
    var isSelected: Boolean = false
) : MooEntity
