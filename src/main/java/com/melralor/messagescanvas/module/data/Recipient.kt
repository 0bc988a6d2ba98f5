/*
 * Immutable serializable MooEntity that pairs a name with a userToken; neither field may be null.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Recipient(
    val name: String,
    val userToken: String
) : MooEntity
