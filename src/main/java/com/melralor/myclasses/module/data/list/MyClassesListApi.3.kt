package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable

class MyClassesListApi :
    MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    companion object {

        fun setListParams(week: String): Map<String, Any> {
            // LinkedHashMap keeps insertion order, so parameters are read back in the order they
            // were added.
            val params = LinkedHashMap<String, Any>()
            params["week"] = week
            return params
        }

    }

    /**
     * Only separators and rowHeaders may be null; every other field must hold a value.
     */
    @Serializable
    data class ConfigurationZ(
        val columnsHeaderKeys: List<ColumnsHeaderKeysZ>,
        val startTime: String,
        val endTime: String,
        val separators: List<String>?,
        val rowHeaderType: String,
        val rowHeaders: List<Header>?
    )
}
