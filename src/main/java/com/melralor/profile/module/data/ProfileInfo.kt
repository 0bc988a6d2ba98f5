/*
 * Serializable MooEntity holding a profile entry's id, name, editing and section flags, line limit
 * and its ListData items.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProfileInfo(
    val id: String,
    val name: String,
    val isEditable : Boolean,
    val maxLines : Int,
    val isMultipleSection : Boolean,
    val list: List<ListData>
) : MooEntity
