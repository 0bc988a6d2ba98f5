package com.melralor.myservices.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

// This object is a little different because it adds
// a filter data object from module-core
@Serializable
data class MyServiceListData(var serviceList: List<ServiceList>?, val filterData: FilterData?): MooEntity
