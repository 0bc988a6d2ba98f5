/*
 * Converts the API list payload into the module's list model: mapFrom builds a MyServiceListData
 * from the mapped service list and the mapped filter data. Each service entry is copied field by
 * field together with its nested sub-list, and each filter category becomes a filter item. Null
 * lists become empty lists, while a null filter block stays null.
 */
package com.melralor.myservices.module.data.list

import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper
import com.melralor.myservices.module.data.MyServiceListData
import com.melralor.myservices.module.data.ServiceList
import com.melralor.myservices.module.data.SubList

class MyServicesListDataMapper :
    Mapper<ListApi.DataZ, MyServiceListData>() {
    override fun mapFrom(from: ListApi.DataZ): MyServiceListData {
        return MyServiceListData(
            mapServiceList(from.serviceList),
            mapFilterData(from.filterData)
        )
    }

    /**
     * A null input yields an empty list rather than null, and entries keep their input order.
     */
    private fun mapServiceList(from: List<ListApi.ServiceListZ>?): List<ServiceList> {
        val list = mutableListOf<ServiceList>()

        if (from != null)
            for (i in from.indices) {
                list.add(
                    ServiceList(
                        from[i].name,
                        from[i].categoryId,
                        mapSubList(from[i].list)
                    )
                )
            }
        return list
    }

    /**
     * The same null-to-empty rule applies to each service's nested items. The twelve fields are
     * passed by position, so their order must match SubList's constructor parameters.
     */
    private fun mapSubList(from: List<ListApi.SubListZ>?): List<SubList> {
        val list = mutableListOf<SubList>()
        if (from != null)
            for (i in from.indices) {
                val data = SubList(
                    from[i].urlMode,
                    from[i].imageUrl,
                    from[i].bgImageUrl,
                    from[i].createdDate,
                    from[i].endDate,
                    from[i].description,
                    from[i].position,
                    from[i].serviceTitle,
                    from[i].serviceUrl,
                    from[i].serviceHtml,
                    from[i].startDate,
                    from[i].serviceName
                )
                list.add(data)
            }
        return list
    }

    /**
     * Unlike the list mappers, a missing filter block gives null rather than an empty FilterData.
     * categoryList goes to a non-null parameter.
     */
    private fun mapFilterData(from: ListApi.FilterDataZ?): FilterData? {
        from?.let {
            return FilterData(
                from.title,
                mapFilterListItem(from.categoryList)
            )
        }
        return null
    }

    private fun mapFilterListItem(from: List<ListApi.FilterItemZ>): MutableList<FilterItem> {
        val list = mutableListOf<FilterItem>()
        from.forEach { filterItem ->
            list.add(mapFilterItem(filterItem))
        }
        return list
    }
    /**
     * Every item is built with isSelected and isCategory set to true, whatever the payload holds.
     */
    private fun mapFilterItem(from: ListApi.FilterItemZ): FilterItem{
        return FilterItem(
            name = from.categoryName,
            id = from.categoryId,
            color = from.colorCode,
            isSelected = true,
            isCategory = true
        )
    }
}
