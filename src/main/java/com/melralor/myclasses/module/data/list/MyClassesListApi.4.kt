package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    companion object {

        // Builds the request parameters for the class list of the given week.
        fun setListParams(
            week: String
        ): MutableMap<String, Any> {
            return mutableMapOf<String, Any>().apply {
                put("week", week)
            }
        }
    }

    /**
     * The label must be present, while value may be null.
     */
    @Serializable
    data class ColumnsHeaderKeysZ(
        val label: String,
        val value: Int?,
    )

    @Serializable
    data class TypeData(
        val label: String
    )

    /**
     * A header without typeData still decodes because it defaults to null, but startTime and
     * endTime must be present.
     */
    @Serializable
    data class Header(
        val startTime: String,
        val endTime: String,
        val typeData: TypeData? = null
    )

}
