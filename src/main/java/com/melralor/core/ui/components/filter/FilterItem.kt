package com.melralor.core.ui.components.filter

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/** [FilterItem] Data Model to Render in [FilterItemAdapter]
 * @param name Label
 * @param id Any format ID
 * @param color Optional color to Set Background Color
 */
@Serializable
data class FilterItem(val name: String, val id: String, val color: String? = null, var isSelected: Boolean = false, var isCategory: Boolean = false): MooEntity
