/*
 * Holds one message as a serializable data class, with its subject context, text, date, display
 * name and image, optional attachments, and to, cc and cco recipient lists, usable as a MooEntity.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * When decoded, attachments and recipientImage may be absent and default to null, but every other
 * property is required, so input missing any of them fails to decode.
 */
@Serializable
data class Messages(
   val subjectContext: SubjectContext,
   val attachments: List<Attachment>? = null,
   val message: String,
   val messageDate: String,
   val recipientImage: String? = null,
   val recipientName: String,
   val messageSubject: String,
   val userToken: String,
   val hasNewMessages: Boolean,
   val toRecipient: List<Recipient>,
   val ccRecipient: List<Recipient>,
   val ccoRecipient: List<Recipient>
) : MooEntity
