/*
 * Serializable entity pairing a non-null event list with optional filter data; only the filter may
 * be null.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

@Serializable
data class Data(
    var eventList: List<EventList>,
    val filterData: FilterData?
): MooEntity
