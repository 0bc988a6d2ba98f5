/*
 * Serializable wrapper carrying a list of Messages as a single MooEntity.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MessagesCanvasData(
    val messagesList: List<Messages>
): MooEntity
