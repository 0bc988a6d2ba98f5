/*
 * Sets up a MooApi for creating announcements. Requests go to the announcements/create endpoint.
 * The same CreateAnnouncementData serializer serves as both entity and contract, and the mapper
 * returns its input unchanged. The companion builds the request parameter map from four strings.
 */
package com.melralor.announcement.module.data.createAnnouncement

import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper

import kotlinx.serialization.KSerializer

class CreateAnnouncementApi :
    MooApi<CreateAnnouncementData, CreateAnnouncementData>() {

    override val endpoint: String = "announcements/create"

    override val entity: KSerializer<CreateAnnouncementData> = CreateAnnouncementData.serializer()

    override val mapper: Mapper<CreateAnnouncementData, CreateAnnouncementData> = CreateAnnouncementDataMapper()

    override val contract: KSerializer<CreateAnnouncementData> = CreateAnnouncementData.serializer()

    companion object {
        fun setListParams(
            mooSubjectToken: String,
            announcementTitle: String,
            announcementDate: String,
            description: String,
        ): Map<String, Any> {
            // Each call builds a new map with exactly these four keys, in insertion order. An
            // empty string is stored as it is, not left out.
            val params = mutableMapOf<String, Any>()
            params.put("mooSubjectToken", mooSubjectToken)
            params.put("announcementTitle", announcementTitle)
            params.put("announcementDate", announcementDate)
            params.put("description", description)
            return params
        }
    }

}
