package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable

internal class MyClassesListApi :
    MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    companion object {
        /**
         * Builds a new map on every call with only the "week" key, holding the given string as-is,
         * even when empty.
         */
        fun setListParams(week: String): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            params["week"] = week
            return params
        }
    }

    /**
     * programContext is nullable, so a subject can decode without program details.
     */
    @Serializable
    data class SubjectContextZ(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val modality: String,
        val style: String,
        val programContext: ProgramContextZ?
    )

    @Serializable
    data class ProgramContextZ(
        val name: String,
        val term: String,
        val mooProgramToken: String
    )
}
