/*
 * Describes the notifications/register endpoint for MooApi, using one serializable status contract
 * as both type arguments, with no mock response or mapper; the companion builds the device
 * parameter map.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class RegisterApi: MooApi<RegisterApi.Contract, RegisterApi.Contract>() {

    @Serializable
    data class Contract(val status: String): MooEntity

    override val endpoint: String = "notifications/register"
    override val entity: KSerializer<Contract> = Contract.serializer()
    /**
     * Reuses the entity serializer, since both type arguments are Contract.
     */
    override val contract: KSerializer<Contract> = entity
    override val mockResponse: MockResponse? = null
    override val mapper: Mapper<Contract, Contract>? = null

    companion object {
        /**
         * Returns a fresh mutable map holding only the deviceId key.
         */
        fun setRegisterParams(deviceId: String): MutableMap<String, Any> {
            return mutableMapOf("deviceId" to deviceId)
        }
    }
}
