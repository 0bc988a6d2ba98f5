package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {
     companion object {
        fun setListParams(
            week: String,
        ) = mutableMapOf<String, Any>().apply {
            // Each call returns a new mutable map, so callers can add further parameters beside
            // week.
            this["week"] = week
        }
    }

    /**
     * Properties with defaults may be missing from the payload; an absent upComing becomes 4, and
     * the other defaulted fields become null.
     */
    @Serializable
    data class UserClassZ(
        val columnIndex: Int,
        var checkInAllowed: Boolean? = null,
        val colors: Colors,
        val startTime: String,
        val endTime: String,
        val day: String,
        val type: String? = null,
        val location: String?,
        val context: JsonObject? = null,
        val section: String?,
        val message: String? = null,
        val alerts: List<AlertZ>?,
        val events: List<String>?,
        val moreDetails: List<MoreDetailZ>?,
        val subjectContext: SubjectContextZ,
        val upComing: Int? = 4,
        val upComingDifference: String? = null,
        val typeId: String? = null
    )
}
