/*
 * Carries one mail message as an immutable value with sender, recipient lists, subject, flags,
 * body and string timestamps.
 */
package com.melralor.email.module.data

import com.melralor.core.datasources.MooEntity

/**
 * Only from, subject and bodyPreview are nullable, and each defaults to null.
 */
data class MessageOutlook(
    val id: String,
    val parentFolderId: String,
    val from: EmailAddress? = null,
    val toRecipients: List<EmailAddress>,
    val ccRecipients: List<EmailAddress>,
    val bccRecipients: List<EmailAddress>,
    val subject: String? = null,
    val isRead: Boolean,
    val body: Body,
    val bodyPreview: String? = null,
    val hasAttachments: Boolean,
    val receivedDateTime: String,
    val sentDateTime: String,
    val lastModifiedDateTime: String,
    val isDraft: Boolean
): MooEntity
