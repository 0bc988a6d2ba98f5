/*
 * Holds one email message as a data class that can be passed wherever a MooEntity is expected.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity
import java.util.Date

/**
 * Recipient lists, body, dates and flags have no defaults and must be given; swipeState is the
 * only var, so it can change after construction and still counts in equals and hashCode.
 */
data class Message(
        val id: String,
        val folderId: String? = null,
        val from: Recipient? = null,
        val toRecipients: List<Recipient>,
        val ccRecipients: List<Recipient>,
        val bccRecipients: List<Recipient>,
        val subject: String? = null,
        val isRead: Boolean,
        val body: Body,
        val bodyPreview: String? = null,
        val hasAttachments: Boolean,
        val receivedDateTime: Date?,
        val sentDateTime: Date?,
        val lastModifiedDateTime: Date?,
        val isDraft: Boolean,
        var swipeState: Boolean? = false
) : MooEntity
