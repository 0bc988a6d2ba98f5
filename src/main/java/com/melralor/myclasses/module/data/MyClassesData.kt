/*
 * Serializable bundle of weeks, configuration and user classes, typed as a MooEntity.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

/**
 * filterData may be omitted, since it defaults to null.
 */
@Serializable
data class MyClassesData(
    val weeks: Weeks,
    val configuration: Configuration,
    val list: List<UserClass>?,
    val filterData: FilterData? = null
) : MooEntity
