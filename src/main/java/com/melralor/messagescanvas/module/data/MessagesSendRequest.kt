/*
 * Carries the data for sending a message: recipient token lists, a subject context, subject text,
 * body and attachments, all serializable through kotlinx.serialization.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Only subjectContext and message have no defaults, so both must be given; the lists default to
 * empty.
 */
@Serializable
data class MessagesSendRequest(
    val toUserToken: List<String> = arrayListOf(),
    val ccUserToken: List<String> = arrayListOf(),
    val ccoUserToken: List<String> = arrayListOf(),
    val subjectContext: SubjectContext,
    val messageSubject: String = "",
    val message: String,
    val attachments: List<AttachmentRequest> = arrayListOf()
) : MooEntity
