/*
 * Serializable holder for the filter groups and for whether any filter is currently applied.
 */
package com.melralor.core.ui.components.filter

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class FilterMutableData(var isFilterApplied: Boolean=false,var filterList:List<FilterData>):MooEntity {
}
