/*
 * Serializable entity pairing an id with a message; decoding requires both fields.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ErrorItem(
    val id: String,
    val message: String
) : MooEntity
