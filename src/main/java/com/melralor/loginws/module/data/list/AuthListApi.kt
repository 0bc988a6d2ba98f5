/*
 * Describes the auth/list call, which decodes into CampusData and takes no request parameters.
 */
package com.melralor.loginws.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.loginws.module.data.CampusData

import kotlinx.serialization.KSerializer

class AuthListApi : MooApi<CampusData, CampusData>() {
    companion object {
        fun setListParams(): Map<String, Any> {

            val params: MutableMap<String, Any> = mutableMapOf()
            return params
        }
    }

    override val endpoint = "auth/list"

    override val entity = CampusData.serializer()

    /**
     * No mapper is set here. Because it is a var, it can be assigned after construction.
     */
    override var mapper: Mapper<CampusData, CampusData>? = null


    override val contract: KSerializer<CampusData> = CampusData.serializer()
}
