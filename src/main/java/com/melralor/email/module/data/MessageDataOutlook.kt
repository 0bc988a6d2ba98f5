/*
 * Gson deserializes a page of MessageOutlook items here; requestUrl is read from the JSON key
 * "@odata.nextLink".
 */
package com.melralor.email.module.data

import com.google.gson.annotations.SerializedName
import com.melralor.core.datasources.MooEntity

data class MessageDataOutlook(
        @SerializedName("@odata.nextLink")
        val requestUrl: String?,
        val value: List<MessageOutlook>
) : MooEntity
