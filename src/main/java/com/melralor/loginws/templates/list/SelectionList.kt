/*
 * Serializable holder pairing a list of items with a title key and campus display type.
 */
package com.melralor.loginws.templates.list

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SelectionList(
    val items: List<Item>,
    val titleKey: String,
    val campusDisplayType: String
) : MooEntity
