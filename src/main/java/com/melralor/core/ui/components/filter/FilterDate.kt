/*
 * Builds the fixed date filter category with four items, each labeled through the fragment's
 * string lookup, under the title looked up by "date".
 */
package com.melralor.core.ui.components.filter

import com.melralor.core.implementations.MooFragment

object FilterDate {

    /**
     * Each constant's name is the second argument of its FilterItem, so renaming a constant
     * changes that item's value.
     */
    enum class DateFilter {
        ANYTIME,
        TODAY,
        THISWEEK,
        THISMONTH
    }

    fun getFilterDateData(mooFragment: MooFragment): FilterData {
        val filters: MutableList<FilterItem> = arrayListOf()
        filters.add(FilterItem(mooFragment.getString("anyTime"), DateFilter.ANYTIME.name))
        filters.add(FilterItem(mooFragment.getString("today"), DateFilter.TODAY.name))
        filters.add(FilterItem(mooFragment.getString("thisWeek"), DateFilter.THISWEEK.name))
        filters.add(FilterItem(mooFragment.getString("thisMonth"), DateFilter.THISMONTH.name))

        return FilterData(mooFragment.getString("date"), filters)
    }

}
