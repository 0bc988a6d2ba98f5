/*
 * Binds the dashboard/alerts endpoint to AlertsResponse, which serves as both entity and contract,
 * with no mapper set.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class AlertsApi : MooApi<AlertsResponse, AlertsResponse>() {
    override var mapper: Mapper<AlertsResponse, AlertsResponse>? = null
    override val entity: KSerializer<AlertsResponse> = AlertsResponse.serializer()
    override val endpoint: String = "dashboard/alerts"
    override val contract: KSerializer<AlertsResponse> = entity
    /**
     * 1000 * 60 * 15 gives 900,000, which is fifteen minutes in milliseconds.
     */
    override val timeToRefresh: Long = 1000L * 60 * 15


    companion object {
        /**
         * Returns a new, empty, insertion-ordered map on every call.
         */
        fun setAlertParams(): Map<String, Any> {
            val params = LinkedHashMap<String, Any>()
            return params
        }
    }
}
