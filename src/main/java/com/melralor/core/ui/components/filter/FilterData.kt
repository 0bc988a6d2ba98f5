/*
 * Serializable filter category: a title and its list of filter items.
 */
package com.melralor.core.ui.components.filter

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class FilterData(val title: String, val filters: List<FilterItem>): MooEntity
