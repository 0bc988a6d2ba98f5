package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

internal class MyClassesListApi(
    override val endpoint: String,
    override val entity: KSerializer<MyClassesData>,
    override val mapper: MyClassesListDataMapper,
    override val contract: KSerializer<DataZ>,
    override val mockResponse: MockResponse
) : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    companion object {
        /**
         * The key the week value is sent under; changing it changes the request.
         */
        private const val CLASS_LIST_PARAMS_WEEK = "week"

        // Query parameters for the class list request of the given week.
        fun setListParams(week: String) = mutableMapOf<String, Any>(
            CLASS_LIST_PARAMS_WEEK to week
        )
    }

    /**
     * filterData has a default, so a payload without that field still decodes to null; list may
     * arrive as null.
     */
    @Serializable
    data class DataZ(
        val weeks: WeeksZ,
        val configuration: ConfigurationZ,
        val list: List<UserClassZ>?,
        val filterData: FilterDataZ? = null,
    )

}
