/*
 * Serializable entity pairing a channel id with a mutable enabled flag.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ChannelRequest (
    val id:String,
    var enabled : Boolean
) : MooEntity
