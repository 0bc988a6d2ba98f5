/*
 * Declares the "myAccount/list" endpoint for MooApi: responses are decoded with the DataZ contract
 * serializer and turned into the shared Data type by MyAccountDataMapper, whose serializer is
 * exposed as entity.
 */
package com.melralor.settings.module.data.myAccount

import com.melralor.core.datasources.MooApi
import com.melralor.core.ui.components.myaccount.Data
import com.melralor.core.utils.Mapper
import kotlinx.serialization.Serializable

class MyAccountAPI : MooApi<Data, MyAccountAPI.DataZ>() {

    @Serializable
    data class DataZ(val list: List<RoleDataZ>)

    /**
     * Only id is required when decoding; every other field defaults to an empty string, so a
     * record without those keys still deserializes.
     */
    @Serializable
    data class RoleDataZ(
        val id: String,
        val title: String = "",
        val status: String = "",
        val name: String = "",
        val email: String = "",
        val type: String = "",
        val image: String = ""
    )

    override val endpoint = "myAccount/list"
    override val entity = Data.serializer()
    override val mapper: Mapper<DataZ, Data> = MyAccountDataMapper()
    override val contract = DataZ.serializer()


    companion object {

        fun setMyAccountParams(): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            return params
        }
    }
}
