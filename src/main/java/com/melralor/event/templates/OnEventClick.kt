package com.melralor.event.templates

import com.melralor.event.module.data.EventList

/**
 * Clicks of the list rows and filter categories, handled by the list fragments.
 */
interface OnEventClick {
    fun onEventItemClickListener(data: EventList)
    fun onEventSubjectItemClickListener(data: EventList) {}
    fun onFilterCategoryClickListener(categoryPosition: Int) {}
}
