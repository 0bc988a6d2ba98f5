/*
 * Holds a title key, a search flag and a selection template, all serializable with
 * kotlinx.serialization.
 */
package com.melralor.loginws.templates.list

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In serialized form, selectionTemplate goes under the key templateConfiguration.
 */
@Serializable
data class SelectionData(
    val titleKey: String,
    val isSearch: Boolean,
    @SerialName("templateConfiguration")
    val selectionTemplate: SelectionTemplate
) : MooEntity
