/*
 * Binds the public/dashboard endpoint to DashList, using the same serializer for entity and
 * contract, with no mapper set.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper

class ListApi: MooApi<DashList, DashList>() {
    override val endpoint = "public/dashboard"
    override val entity = DashList.serializer()
    override val contract = DashList.serializer()

    override var mapper: Mapper<DashList, DashList>? = null

    companion object {
        /**
         * Each call returns a new empty LinkedHashMap, which keeps insertion order for any entries
         * callers add.
         */
        fun setListParams(): Map<String, Any> {
            val map = LinkedHashMap<String, Any>()

            return map
        }
    }
}
