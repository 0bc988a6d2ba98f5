/*
 * Configures a MooApi request to the "files/list" endpoint, supplying DataZ as the response
 * contract, the Data serializer as the entity, and FilesListDataMapper to convert between them,
 * while setListParams builds the request parameters.
 */
package com.melralor.files.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.files.module.data.Data
import kotlinx.serialization.Serializable

class ListApi : MooApi<Data, ListApi.DataZ>() {
    override val endpoint: String = "files/list"
    override val entity = Data.serializer()
    override val mapper: Mapper<DataZ, Data> = FilesListDataMapper()
    override val contract = DataZ.serializer()


    /**
     * A missing "list" key yields an empty list, while an explicit null stays null.
     */
    @Serializable
    data class DataZ(
        val list: MutableList<ListZ>? = mutableListOf()
    )

    @Serializable
    data class ListZ(
        val type: String,
        val name: String,
        val mode: String? = null,
        val url: String? = null,
        val date: String,
        val size: String? = null,
        val extension: String? = null,
        val children: MutableList<ChildZ>? = mutableListOf()
    )

    /**
     * ChildZ refers to itself through children, so entries can nest to any depth, and only type,
     * name and date are required.
     */
    @Serializable
    data class ChildZ(
        val type: String,
        val name: String,
        val mode: String? = null,
        val url: String? = null,
        val date: String,
        val size: String? = null,
        val extension: String? = null,
        val children: MutableList<ChildZ>? = mutableListOf()
    )

    companion object {
        // Builds a fresh map on each call that holds only the subject token.
        fun setListParams(
            subjectToken : String
        ) = mutableMapOf<String, Any>().apply {
            put("mooSubjectToken", subjectToken)
        }
    }
}
