/*
 * Sets up the same announcements/subject request, serializers and mapper as SubjectListApi. It
 * also supplies a mock response whose announcement list is empty, plus a helper that builds the
 * subject-token query map.
 */
package com.melralor.announcement.module.data.subjectWidget

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.list.AnnouncementListDataMapper
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class SubjectWidgetApi : MooApi<AnnouncementListData, ListApi.DataZ>() {



    override val endpoint: String = "announcements/subject"

    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()

    override val mapper: Mapper<ListApi.DataZ, AnnouncementListData> = AnnouncementListDataMapper()

    override val contract: KSerializer<ListApi.DataZ> = ListApi.DataZ.serializer()

    // Mock payload with an empty announcement list
    private val response = "{\"response\":{\"data\":{\"announcementList\":[]}}}"

    /**
     * The private payload string must stay declared above this line, because property initializers
     * run in declaration order and moving it below would pass MockResponse an uninitialised value.
     */
    override val mockResponse: MockResponse = MockResponse(response)

    companion object {

        // Behaves like SubjectListApi.setListParams: each call yields a fresh map with the single
        // mooSubjectToken entry, whatever the token's content.
        fun setWidgetParams(token: String) : MutableMap<String, Any> {
            val queryMap = mutableMapOf<String, Any>()

            ("mooSubjectToken" to token).let {
                queryMap += it
            }

            return queryMap
        }

    }


}
