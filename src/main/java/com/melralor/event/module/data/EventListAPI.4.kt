package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /**
     * Decoding fails when id, startDate, endDate, title or descriptionWithHtml is absent; a
     * missing attachments field becomes an empty list.
     */
    @Serializable
    data class EventListZ(
        var description: String? = null,
        var id: String,
        var startDate: String,
        var endDate: String,
        var publishedDate: String? = null,
        var phone: String? = null,
        var email: String? = null,
        var category: CategoryZ? = null,
        var title: String,
        var allowSubscription: Boolean? = null,
        var isSlotAvailable: Boolean? = null,
        var isRegistered: Boolean? = null,
        var descriptionWithHtml: Boolean,
        var eventUrl: String? = null,
        var publishedBy: String? = null,
        var brodcastUrl: String? = null,
        var location: LocationZ? = null,
        var social: List<SocialZ>? = null,
        var gallery: List<GalleryZ>? = null,
        var attachments: List<AttachmentsZ> = emptyList(),
        var mainImage: MainImageZ? = null,

        ) {}

    companion object {

        fun setEventListParams(eventToken: String?): Map<String, Any> {
            return LinkedHashMap<String, Any>().apply {
                // A null token leaves the map empty instead of adding the key, since values here
                // must be non-null.
                eventToken?.let { put("eventToken", eventToken) }
            }
        }
    }
}
