/*
 * Describes the announcements/subject request for MooApi by overriding its endpoint, the
 * serializers for ListApi.DataZ and AnnouncementListData, and the AnnouncementListDataMapper typed
 * between them. A companion helper builds the query map that carries the subject token.
 */
package com.melralor.announcement.module.data.subjectList

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.list.AnnouncementListDataMapper
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class SubjectListApi : MooApi<AnnouncementListData, ListApi.DataZ>() {

    override val endpoint: String = "announcements/subject"

    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()

    override val mapper: Mapper<ListApi.DataZ, AnnouncementListData> = AnnouncementListDataMapper()

    override val contract: KSerializer<ListApi.DataZ> = ListApi.DataZ.serializer()

    companion object {

        // Returns a new map on every call that holds only the mooSubjectToken entry, so
        // setListParams("abc") gives {mooSubjectToken=abc}; an empty token is still added, not
        // dropped.
        fun setListParams(token: String) : MutableMap<String, Any> {
            val queryMap = mutableMapOf<String, Any>()

            ("mooSubjectToken" to token).let {
                queryMap += it
            }

            return queryMap
        }

    }
}
