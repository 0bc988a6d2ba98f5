/*
 * Plugs the "user/setting" endpoint into MooApi. It supplies the DataSettingsZ contract
 * serializer, the DataSettings entity serializer and ListDataMapper, which converts the first type
 * into the second.
 */
package com.melralor.settings.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.settings.module.data.DataSettings
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class ListAPI() : MooApi<DataSettings, ListAPI.DataSettingsZ>() {

    /**
     * userImage defaults to null, so a payload without that field still decodes. ListDataMapper
     * never carries userImage into DataSettings.
     */
    @Serializable
    data class DataSettingsZ(
        val role: String,
        val email: String,
        val userName: String,
        val lastLoginDate: String,
        val userImage: String? = null
    )

    override val endpoint: String = "user/setting"
    override val entity: KSerializer<DataSettings> = DataSettings.serializer()
    override val mapper: Mapper<DataSettingsZ, DataSettings> = ListDataMapper()
    override val contract: KSerializer<DataSettingsZ> = DataSettingsZ.serializer()

    companion object {
        // Returns a new, empty, insertion-ordered map on every call, so callers can add parameters
        // without sharing state.
        fun setListParams(): MutableMap<String, Any> {
            val params: MutableMap<String, Any> = linkedMapOf()
            return params
        }
    }
}
