package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

/**
 * Nests the serializable event types. In EventListZ a missing attachments field decodes to an
 * empty list rather than null, while a payload lacking id, startDate, endDate, title or
 * descriptionWithHtml fails to decode.
 */
class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    // Data holder for one event: id, dates, title and HTML flag are required, the rest is optional.
    @Serializable
    data class EventListZ(
        var description: String? = null,
        var id: String,
        var startDate: String,
        var endDate: String,
        var publishedDate: String? = null,
        var phone: String? = null,
        var email: String? = null,
        var category: EventListAPI.CategoryZ? = null,
        var title: String,
        var allowSubscription: Boolean? = null,
        var isSlotAvailable: Boolean? = null,
        var isRegistered: Boolean? = null,
        var descriptionWithHtml: Boolean,
        var eventUrl: String? = null,
        var publishedBy: String? = null,
        var brodcastUrl: String? = null,
        var location: EventListAPI.LocationZ? = null,
        var social: MutableList<EventListAPI.SocialZ>? = null,
        var gallery: MutableList<EventListAPI.GalleryZ>? = null,
        var attachments: MutableList<EventListAPI.AttachmentsZ> = mutableListOf(),
        var mainImage: EventListAPI.MainImageZ? = null
    )

}
