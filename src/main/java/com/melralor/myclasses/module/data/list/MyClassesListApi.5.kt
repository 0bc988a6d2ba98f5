package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    /**
     * previousWeek and nextWeek decode as null when absent.
     */
    @Serializable
    data class WeeksZ(
        val previousWeek: String? = null,
        val currentWeek: String,
        val nextWeek: String? = null,
        val week: String
    )

    /**
     * Fields with defaults may be absent from the JSON; the others are required, so decoding fails
     * without them. A missing upComing becomes 4, but an explicit null stays null.
     */
    @Serializable
    class UserClassZ(
        val columnIndex: Int,
        private var checkInAllowed: Boolean? = null,
        val colors: Colors,
        val startTime: String,
        val endTime: String,
        val day: String,
        val type: String? = null,
        val location: String,
        val context: JsonObject? = null,
        val section: String,
        val message: String? = null,
        val alerts: List<AlertZ>,
        val events: List<String>,
        val moreDetails: List<MoreDetailZ>,
        val subjectContext: SubjectContextZ,
        val upComing: Int? = 4,
        val upComingDifference: String? = null,
        val typeId: String? = null,
    )

    companion object {
        /**
         * Builds a new map on each call, so callers may add entries freely.
         */
        fun setListParams(
            week: String,
        ): MutableMap<String, Any> {
            return mutableMapOf<String, Any>().apply {
                this["week"] = week
            }
        }
    }
}
