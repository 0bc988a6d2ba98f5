/*
 * Represents one news item as a mutable, serializable data record that implements MooEntity.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only location, social, gallery and mainImage have defaults (null), so they may be left out when
 * constructing or decoding, unlike every other property.
 */
@Serializable
data class NewsList(
    var publishedBy: String?,
    var newsUrl: String?,
    var description: String,
    var id: String,
    var attachments: List<Attachment>?,
    var publishedDate: String?,
    var phone: String?,
    var email: String?,
    var category: Category?,
    var title: String,
    var descriptionWithHtml: Boolean,
    var location: Location? = null,
    var social: List<Social>? = null,
    var gallery: List<Gallery>? = null,
    var mainImage: MainImage? = null
) : MooEntity
