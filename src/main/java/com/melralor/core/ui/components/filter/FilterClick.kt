/*
 * Callback the filter adapters use to report the current filter state.
 */
package com.melralor.core.ui.components.filter

interface FilterClick {
    fun filterApply(data: FilterMutableData)
    fun clearFlag()
}
