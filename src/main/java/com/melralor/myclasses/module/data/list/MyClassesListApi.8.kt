package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {
    companion object {
        fun setListParams(
            week: String,
        ) : MutableMap<String, Any> {
            val result = mutableMapOf<String, Any>()
            // The week value is stored unchecked, even when empty.
            result["week"] = week
            return result
        }
    }

    /**
     * Property names are the serialized keys here, so renaming one changes the JSON key it reads.
     */
    @Serializable
    data class Colors(
        val border_color: String,
        val separator_color: String,
        val background: String,
        val text: String,
    )

    @Serializable
    data class MoreDetailZ(
        val key: String,
        val value: String,
    )
}
