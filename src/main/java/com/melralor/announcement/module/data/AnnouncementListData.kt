/*
 * Serializable entity pairing a replaceable, nullable announcement list with nullable filter data;
 * either may be absent.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementListData(
    var announcementList: List<AnnouncementList>?,
    val filterData: FilterData?
): MooEntity
