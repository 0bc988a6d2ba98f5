package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /**
     * filterData defaults to null, so responses without it still decode.
     */
    @Serializable
    data class DataZ(
        var eventList: List<EventListZ>,
        @SerialName("filterData")
        val filterData: FilterDataZ? = null
    )

    /**
     * Non-null fields without a default, such as id, startDate, title and attachments, must be
     * present in the payload or decoding fails.
     */
    @Serializable
    data class EventListZ(
        var description: String?,
        var id: String,
        var startDate: String,
        var endDate: String,
        var publishedDate: String?,
        var phone: String?,
        var email: String?,
        var category: CategoryZ?,
        var title: String,
        var allowSubscription: Boolean?,
        var isSlotAvailable: Boolean?,
        var isRegistered: Boolean?=null,
        var descriptionWithHtml: Boolean,
        var eventUrl: String?,
        var publishedBy: String?,
        var brodcastUrl: String?,
        var location: LocationZ?,
        var social: List<SocialZ>?,
        var gallery: List<GalleryZ>?,
        var attachments: List<AttachmentsZ>,
        var mainImage: MainImageZ?
    )

    /**
     * A missing subCategory key decodes to an empty list, but an explicit null stays null.
     */
    @Serializable
    data class CategoryZ(
        var catId: String?,
        var catName: String?,
        var catColor: String?,
        var subCategory: List<SubcategoryZ>? = ArrayList()
    )

    companion object {
        fun setEventListParams(eventToken: String?): Map<String, Any> {
            val map = mutableMapOf<String, Any>()
            // The map is typed Map<String, Any> and cannot hold a null value, so a null token is
            // left out and the request carries no parameters.
            if (eventToken != null) {
                map["eventToken"] = eventToken
            }
            return map
        }
    }
}
