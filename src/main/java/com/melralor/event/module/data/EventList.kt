/*
 * Holds one event's details as a mutable record that kotlinx.serialization can encode and decode,
 * and that is also typed as a MooEntity. Most fields accept null; id, dates, title,
 * descriptionwithHtml and attachments do not.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, decoding fails if any property other than mainImage is absent from
 * the input, because mainImage alone has a default.
 */
@Serializable
data class EventList(
    var description: String?,
    var id: String,
    var startDate: String,
    var endDate: String,
    var publishedDate: String?,
    var phone: String?,
    var email: String?,
    var category: Category?,
    var title: String,
    var allowSubscription: Boolean?,
    var isSlotAvailable: Boolean?,
    var isRegistered: Boolean?,
    var descriptionwithHtml:Boolean,
    var eventUrl: String?,
    var publishedBy: String?,
    var brodcastUrl: String?,
    var location: Location?,
    var social: List<Social>?,
    var gallery: List<Gallery>?,
    var attachments: List<Attachment>,
    var mainImage: MainImage? = null
) : MooEntity
