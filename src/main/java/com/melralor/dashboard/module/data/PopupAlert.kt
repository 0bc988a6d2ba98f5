/*
 * Serializable popup alert record usable as a MooEntity; its optional url is paired with a
 * UrlMode, and its mutable seen flag defaults to false.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class PopupAlert(
    val id: String,
    val title: String,
    val startDate: String,
    val endDate: String,
    val modifiedDate: String,
    val isRecurrent: Boolean,
    val imageUrl: String,
    val url: String?,
    val urlMode: UrlMode,
    var seen: Boolean? = false,
) : MooEntity
