package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ> {
    /**
     * Properties with a default may be missing from the JSON, but the rest, even nullable ones
     * like location, section or alerts, must appear as keys or decoding fails.
     */
    @Serializable
    class UserClassZ(
        val columnIndex: Int,
        val checkInAllowed: Boolean? = null,
        private val colors: Colors,
        val startTime: String,
        val endTime: String,
        val day: String,
        val type: String? = null,
        val location: String?,
        val context: JsonObject? = null,
        val section: String?,
        private val message: String? = null,
        val alerts: List<AlertZ>?,
        val events: List<String>?,
        val moreDetails: List<MoreDetailZ>?,
        val subjectContext: SubjectContextZ,
        val upComing: Int? = null,
        val upComingDifference: String? = null,
        val typeId: String? = null
    )
}
