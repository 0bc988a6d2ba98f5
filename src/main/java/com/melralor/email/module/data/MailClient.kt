/*
 * Suspend-based contract for a mail backend covering folders, paged and searched message lists,
 * drafting and sending, attachments, reply and forward, and the sign-in session. Write calls take
 * Microsoft Graph SDK types, while reads return this module's Folder, MessageData, Message and
 * Attachment records. Results are either nullable or Boolean, except signIn and setListener, which
 * return nothing. Every suspend call also takes an Android Context.
 */
package com.melralor.email.module.data

import android.content.Context
import com.microsoft.graph.models.extensions.AttachmentItem
import com.microsoft.graph.models.extensions.FileAttachment
import com.microsoft.graph.models.extensions.UploadSession
import com.microsoft.graph.models.extensions.Message as GraphMessage
import com.microsoft.graph.models.extensions.Recipient as GraphRecipient

interface MailClient {
    suspend fun getSingleFolder(context: Context, folderName: FolderType): Folder?
    suspend fun getMessages(context: Context, folderId: FolderType): MessageData?
    suspend fun requestNextMessage(context: Context, folderId: FolderType, skip: Int): MessageData?
    suspend fun getSearchedMessage(
        context: Context,
        folderId: FolderType,
        textSearch: String
    ): MessageData?

    suspend fun requestNextSearchedMessage(context: Context, requestUrl: String): MessageData?
    suspend fun createMessage(context: Context, message: GraphMessage): Message?
    suspend fun sendMessage(context: Context, messageId: String): Boolean
    /**
     * Attachment calls are keyed by message id, and addAttachment turns a Graph FileAttachment
     * into a module Attachment. A null list here is a different result from an empty one.
     */
    suspend fun getAttachment(context: Context, messageId: String): List<Attachment>?
    suspend fun addAttachment(
        context: Context,
        messageId: String,
        attachment: FileAttachment
    ): Attachment?

    suspend fun getAttachmentUploadSession(
        context: Context,
        messageId: String,
        attachmentItem: AttachmentItem
    ): UploadSession?

    suspend fun deleteAttachment(context: Context, messageId: String, attachmentId: String): Boolean
    /**
     * Reply and reply-all pass the Graph message and a comment string along with the id of the
     * message being answered.
     */
    suspend fun replyMail(
        context: Context,
        messageId: String,
        message: GraphMessage,
        comment: String
    ): Boolean

    suspend fun replyAllMail(
        context: Context,
        messageId: String,
        message: GraphMessage,
        comment: String
    ): Boolean

    /**
     * Unlike a reply, forwarding takes an explicit recipient list, and messageId comes after
     * message here.
     */
    suspend fun forwardMail(
        context: Context,
        toRecipient: List<GraphRecipient>,
        message: GraphMessage,
        messageId: String,
        comment: String
    ): Boolean

    suspend fun updateMessage(
        context: Context,
        messageId: String,
        message: GraphMessage
    ): Boolean

    suspend fun deleteMessage(context: Context, messageId: String): Boolean
    /**
     * Returns only a Boolean, not the message itself.
     */
    suspend fun getMessagesWithId(context: Context, messageId: String): Boolean
    suspend fun sendMail(context: Context, message: GraphMessage): Boolean
    suspend fun isSignedIn(context: Context): Boolean
    suspend fun signIn(context: Context, sessionListener: SessionListener)
    suspend fun signOut(context: Context): Boolean
    /**
     * The only member that is not suspend and takes no Context; it sets a SessionListener apart
     * from signIn.
     */
    fun setListener(sessionListener: SessionListener)
}
