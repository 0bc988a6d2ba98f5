/*
 * Holds one service entry as a serializable MooEntity record, keeping dates as unparsed strings.
 */
package com.melralor.myservices.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding with default settings requires every field, nullable ones
 * included.
 */
@Serializable
data class SubList(
    var urlMode: String,
    var imageUrl: String?,
    var bgImageUrl: String?,
    var createdDate: String,
    var endDate: String,
    var description: String?,
    var position: String,
    var serviceTitle: String,
    var serviceUrl: String?,
    val serviceHtml: String?,
    var startDate: String,
    var serviceName: String
): MooEntity
