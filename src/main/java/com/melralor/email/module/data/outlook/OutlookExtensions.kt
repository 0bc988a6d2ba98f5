/*
 * Converts Microsoft Graph SDK objects and separately parsed Outlook data into the app's email
 * domain types, and maps domain folder types to Outlook well-known folder names. Collection pages
 * are flattened by converting each item of their current page. The message page also keeps the
 * next page's request URL so a caller can continue paging. A second path handles MessageOutlook
 * and MessageDataOutlook, whose dates arrive as strings and are parsed with toDate. The converters
 * build on one another: messages convert their recipients and body, and a body converts its type.
 */
package com.melralor.email.module.data.outlook

import com.microsoft.graph.models.extensions.ItemBody
import com.microsoft.graph.models.extensions.MailFolder
import com.microsoft.graph.models.generated.BodyType
import com.microsoft.graph.requests.extensions.IAttachmentCollectionPage
import com.microsoft.graph.requests.extensions.IMailFolderCollectionPage
import com.microsoft.graph.requests.extensions.IMessageCollectionPage
import com.melralor.core.implementations.MooLog
import com.melralor.email.module.data.Attachment
import com.melralor.email.module.data.Body
import com.melralor.email.module.data.EmailAddress
import com.melralor.email.module.data.Folder
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Message
import com.melralor.email.module.data.MessageData
import com.melralor.email.module.data.MessageDataOutlook
import com.melralor.email.module.data.MessageOutlook
import com.melralor.email.module.data.Recipient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

//region Domain -> Outlook

internal fun FolderType.toOutlookFolder(): String {
    // Because this when is used as an expression, it must cover every FolderType, so a new
    // constant won't compile until it is mapped here.
    val wellknownFolder = when (this) {
        FolderType.inbox -> Outlook.WellknownFolder.inbox
        FolderType.drafts -> Outlook.WellknownFolder.drafts
        FolderType.sent -> Outlook.WellknownFolder.sentitems
        FolderType.spam -> Outlook.WellknownFolder.junkemail
        FolderType.trash -> Outlook.WellknownFolder.deleteditems
    }

    return wellknownFolder.name
}

//endregion

//region Outlook -> Domain

internal fun IMailFolderCollectionPage.toFolders(): List<Folder> {
    val folders = mutableListOf<Folder>()
    // Only currentPage is read, so later pages are not fetched by this conversion.
    currentPage.forEach {
        folders.add(it.toFolder())
    }

    return folders
}

internal fun MailFolder.toFolder(): Folder {
    return Folder(id, displayName, unreadItemCount, totalItemCount, parentFolderId)
}

internal fun IMessageCollectionPage.toMessages(): MessageData {
    val messages = arrayListOf<Message>()
    currentPage.forEach {
        // This resolves to the Graph Message extension below, which builds a domain Message.
        messages.add(it.toFolder())
    }

    // nextPage is null on the last page, so requestUrl becomes null there and tells the caller
    // there is nothing more to load.
    return MessageData(nextPage?.requestUrl, messages)
}

internal fun IAttachmentCollectionPage.toAttachment(): List<Attachment> {
    val attachments = arrayListOf<Attachment>()
    currentPage.forEach {
        attachments.add(it.toFolder())
    }

    return attachments
}

internal fun List<com.microsoft.graph.models.extensions.Recipient>.toRecipients(): List<Recipient> {
    val recipientList = arrayListOf<Recipient>()
    this.forEach {
        recipientList.add(it.toRecipient())
    }

    return recipientList
}

internal fun com.microsoft.graph.models.extensions.Message.toFolder(): Message {
    // Only from is null-checked, so a message without a sender gets a null from in the result.
    val from = from?.toRecipient()
    val to = toRecipients.toRecipients()
    val cc = ccRecipients.toRecipients()
    val bcc = bccRecipients.toRecipients()

    // Each date's .time yields a Date, which is the same type the string-parsing path passes, or
    // null when the Graph field is absent.
    return Message(
        id,
        parentFolderId,
        from,
        to,
        cc,
        bcc,
        subject,
        isRead,
        body.toBody(),
        bodyPreview,
        hasAttachments,
        receivedDateTime?.time,
        sentDateTime?.time,
        lastModifiedDateTime?.time,
        isDraft
    )
}

internal fun MessageOutlook.toMessage(): Message {
    val from = from?.toRecipient()
    val to = toRecipients.toListRecipient()
    val cc = ccRecipients.toListRecipient()
    val bcc = bccRecipients.toListRecipient()

    // Each string goes through toDate, so an unparseable date becomes null instead of throwing.
    val sendDate =  sentDateTime.toDate()
    val receivedDate = receivedDateTime.toDate()
    val lastModified = lastModifiedDateTime.toDate()

    return Message(
        id,
        parentFolderId,
        from,
        to,
        cc,
        bcc,
        subject,
        isRead,
        body,
        bodyPreview,
        hasAttachments,
        receivedDate,
        sendDate,
        lastModified,
        isDraft
    )
}

internal fun MessageDataOutlook.toMessageData(): MessageData {
    // requestUrl is passed through unchanged as the paging link for the next request.
    return MessageData(requestUrl, value.toListMessage())
}

internal fun List<MessageOutlook>.toListMessage(): List<Message> {
    val messages = arrayListOf<Message>()
    forEach {
        messages.add(it.toMessage())
    }

    return messages
}

internal fun ItemBody.toBody(): Body {
    return Body(content, contentType.toBodyType())
}

internal fun com.microsoft.graph.models.extensions.Attachment.toFolder(): Attachment {
    // contentBytes is read from the raw JSON, and optString returns a default instead of throwing
    // when that key is absent.
    val data = JSONObject(this.rawObject.toString())
    return Attachment(
        id,
        name,
        contentType,
        size,
        lastModifiedDateTime.time,
        data.optString("contentBytes")
    )
}

internal fun com.microsoft.graph.models.extensions.Recipient.toRecipient(): Recipient {
    return Recipient(this.emailAddress.address, this.emailAddress.name)
}

internal fun String.toDate(): Date? {
    // The pattern accepts only whole-second timestamps ending in a literal Z. A value with
    // fractional seconds or a numeric offset fails to parse, and this function then returns null.
    val format = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        Locale.getDefault()
    )
    // The quoted 'Z' is matched as a literal character, not read as a zone, so without this
    // setting the time would be read in the device's zone.
    format.timeZone = TimeZone.getTimeZone("UTC")

    return try {
        format.parse(this)
    } catch (e: Exception) {
        // Every parse failure is logged and turned into a null result.
        MooLog.d("TAG", "Unable to parse date")
        null
    }
}

internal fun EmailAddress.toRecipient(): Recipient {
    // The address and name come from the nested emailAddress object.
    return Recipient(emailAddress.address, emailAddress.name)
}

internal fun List<EmailAddress>.toListRecipient(): List<Recipient> {
    val recipients = arrayListOf<Recipient>()
    this.forEach {
        recipients.add(it.toRecipient())
    }

    return recipients
}

internal fun BodyType.toBodyType(): com.melralor.email.module.data.BodyType {
    return when(this) {
        BodyType.TEXT -> com.melralor.email.module.data.BodyType.TEXT
        BodyType.HTML -> com.melralor.email.module.data.BodyType.HTML
        // Unknown body types fall back to plain text.
        BodyType.UNEXPECTED_VALUE -> com.melralor.email.module.data.BodyType.TEXT
    }
}

//endregion
