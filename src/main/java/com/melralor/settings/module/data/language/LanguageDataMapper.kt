/*
 * Converts the decoded language-list contract into the domain DataLanguage. mapFrom passes the
 * list to mapFromLanguageList, which copies each LanguageEntityZ into a LanguageEntity field by
 * field. An empty languageList gives an empty list.
 */
package com.melralor.settings.module.data.language

import com.melralor.core.utils.Mapper
import com.melralor.settings.module.data.DataLanguage
import com.melralor.settings.module.data.LanguageEntity

class LanguageDataMapper : Mapper<LanguageAPI.DataLanguageZ, DataLanguage>() {

    override fun mapFrom(from: LanguageAPI.DataLanguageZ): DataLanguage {
        return DataLanguage(
            mapFromLanguageList(from.languageList)
        )
    }

    private fun mapFromLanguageList (from: List<LanguageAPI.LanguageEntityZ>): List<LanguageEntity> {
        val to = ArrayList<LanguageEntity>()
        // Keeps input order and size; three entries in give three entries out.
        from.forEach { to.add(mapFromLanguageEntity(it)) }
        return to
    }

    private fun mapFromLanguageEntity (from: LanguageAPI.LanguageEntityZ): LanguageEntity {
        // Arguments are positional, so their order must match LanguageEntity's constructor:
        // language first, then status.
        return LanguageEntity(
            from.language,
            from.languageStatus
        )
    }
}
