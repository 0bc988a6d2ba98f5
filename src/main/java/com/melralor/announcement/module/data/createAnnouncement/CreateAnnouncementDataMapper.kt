/*
 * Identity mapper that fills the Mapper slot for CreateAnnouncementApi, so created announcement
 * data passes through without conversion.
 */
package com.melralor.announcement.module.data.createAnnouncement

import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.core.utils.Mapper

class CreateAnnouncementDataMapper : Mapper<CreateAnnouncementData, CreateAnnouncementData>() {
    override fun mapFrom(from: CreateAnnouncementData): CreateAnnouncementData {
        return from
    }
}
