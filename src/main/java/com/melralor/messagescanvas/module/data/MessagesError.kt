/*
 * Serializable error value pairing message text with an ErrorType, typed as a MooEntity like
 * MessagesCanvasData.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.publicinterfaces.ErrorType
import kotlinx.serialization.Serializable

@Serializable
data class MessagesError(
    val message: String,
    val type: ErrorType
) : MooEntity
