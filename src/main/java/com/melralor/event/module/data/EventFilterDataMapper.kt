/*
 * Converts the decoded filter-list reply into DataF by copying each entry of eventCategories into
 * a CategoryF, in the same order.
 */
package com.melralor.event.module.data

import com.melralor.core.utils.Mapper

class EventFilterDataMapper : Mapper<EventFilterListAPI.DataFZ, EventFilterListAPI.DataF>() {
    override fun mapFrom(from: EventFilterListAPI.DataFZ): EventFilterListAPI.DataF {
       val eventFilterCategoryListZ = mutableListOf<EventFilterListAPI.CategoryF>()
        // When the list is empty the range is 0..-1, which holds no values, so the result list
        // stays empty.
        for (i in 0.. from.eventCategories.size-1){
            eventFilterCategoryListZ.add(EventFilterListAPI.CategoryF(from.eventCategories[i].catId,
                from.eventCategories[i].catColor,from.eventCategories[i].catName))
        }
        return EventFilterListAPI.DataF(eventFilterCategoryListZ)
    }


}
