/*
 * Holds one announcement as a serializable data class, keeping times and dates as plain strings
 * alongside nested attachment, category, location, social, gallery and image values.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Decoding may omit the fields that have defaults, but it needs id, title, description and
 * descriptionwithHtml.
 */
@Serializable
data class AnnouncementList(
    var publishedBy: String?,
    var announcementUrl: String?,
    var description: String,
    var startTime: String?=null,
    var endTime: String?=null,
    var id: String,
    var attachments: List<Attachment>?,
    var publishedDate: String?,
    var phone: String?,
    var email: String?,
    var category: Category?,
    var title: String,
    var descriptionwithHtml: Boolean,
    var location: Location?=null,
    var social:List<Social>?=null,
    var gallery: List<Gallery>?=null,
    var mainImage: MainImage?=null
):MooEntity {
}
