package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    @Serializable
    data class AlertZ(
        val message: String,
        val date: String
    )

    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String?
    )

    @Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )

    companion object {
        fun setListParams(
            week: String,
        ): Map<String, Any> {
            // Each call builds a fresh map whose only entry is the week string, passed through
            // unchanged.
            val params = mutableMapOf<String, Any>()
            params["week"] = week
            return params
        }
    }

}
