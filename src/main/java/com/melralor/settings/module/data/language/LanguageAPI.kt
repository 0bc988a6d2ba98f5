/*
 * Describes the "language/list" endpoint to the MooApi base class by overriding its endpoint path,
 * the serializers for the wire contract DataLanguageZ and for the domain DataLanguage, and the
 * mapper between them. The Z classes mirror the expected payload: an object whose languageList
 * holds language names with a Boolean status each.
 */
package com.melralor.settings.module.data.language

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.settings.module.data.DataLanguage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class LanguageAPI : MooApi<DataLanguage, LanguageAPI.DataLanguageZ>() {

    override val endpoint: String = "language/list"
    override val entity: KSerializer<DataLanguage> = DataLanguage.serializer()
    /**
     * The mapper's type arguments run from the contract to the entity, so it turns a decoded
     * DataLanguageZ into DataLanguage.
     */
    override val mapper: Mapper<DataLanguageZ, DataLanguage> = LanguageDataMapper()
    override val contract: KSerializer<DataLanguageZ> = DataLanguageZ.serializer()

    @Serializable
    data class DataLanguageZ (
        val languageList: List<LanguageEntityZ>
    )

    @Serializable
    data class LanguageEntityZ (
        val language: String,
        val languageStatus: Boolean
    )

    companion object {

        // Each call returns a new, empty mutable map, so the request has no parameters unless the
        // caller adds entries.
        fun setLanguageParams(): MutableMap<String, Any> {
            return mutableMapOf()
        }
    }
}
