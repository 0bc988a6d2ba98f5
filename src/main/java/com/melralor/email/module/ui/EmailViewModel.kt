/*
 * Bridges email screens to the repository and keeps no state of its own; every member forwards to
 * it. Most members pair an observe accessor, which returns a repository property, with a request
 * method that passes the caller's Context and arguments on. Message, Recipient, FileAttachment and
 * AttachmentItem here are Microsoft Graph SDK models, not the module's own Message.
 */
package com.melralor.email.module.ui

import android.content.Context
import com.microsoft.graph.models.extensions.AttachmentItem
import com.microsoft.graph.models.extensions.FileAttachment
import com.microsoft.graph.models.extensions.Message
import com.microsoft.graph.models.extensions.Recipient
import com.melralor.core.implementations.MooViewModel
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Repository

/**
 * Built by EmailActivity's factory, which passes in the controller's repository.
 */
class EmailViewModel(private val repository: Repository) : MooViewModel() {
    /**
     * Read once at construction, unlike the observe functions, so it keeps the object
     * repository.showDialog held then, even if that property is later reassigned.
     */
    val observeDialog = repository.showDialog
    fun signIn(context: Context) = repository.signIn(context)
    fun logout(context: Context) = repository.signOut(context)
    fun observeWidgetSignIn() = repository.widgetSignIn
    fun observableIsSignedIn() = repository.isSignedIn
    /**
     * Overload taking a Context, distinct from the isSignedIn property returned by
     * observableIsSignedIn.
     */
    fun isSignedIn(context: Context) = repository.isSignedIn(context)
    fun observeMessages() = repository.messages
    fun getMessages(context: Context, folderType: FolderType) = repository.getMessages(context, folderType)
    fun observeNextMessage() = repository.nextMessage
    /**
     * skip is forwarded unchanged; observeNextMessage returns the related nextMessage property.
     */
    fun getNextMessage(context: Context, folderType: FolderType, skip: Int) =
        repository.getNextMessage(context, folderType, skip)
    fun observeSearch() = repository.searchMessage
    fun searchMessage(context: Context, folderType: FolderType, textSearch: String) =
        repository.getSearchMessage(context, folderType, textSearch)
    fun observeNextSearchMessage() = repository.nextSearchMessage
    /**
     * Continuation of a search is addressed by requestUrl rather than by a skip count as in
     * getNextMessage.
     */
    fun getNextSearchMessage(context: Context, folderType: FolderType, requestUrl: String) =
        repository.getNextSearchMessage(context, folderType, requestUrl)
    fun observeAttachment() = repository.attachments
    fun getAttachments(context: Context, messageId: String, tag: String) =
        repository.getAttachments(context, messageId, tag)
    fun observeDeleteAttachment() = repository.deleteAttachment
    fun deleteAttachment(context: Context, messageId: String, attachmentId: String, position: Int) =
        repository.deleteAttachment(context, messageId, attachmentId, position)
    fun observeAddAttachment() = repository.addAttachment
    fun addAttachment(context: Context, messageId: String, attachment: FileAttachment) =
        repository.addAttachment(context, messageId, attachment)
    fun observeUploadSession() = repository.createUploadSession
    /**
     * Upload sessions take an AttachmentItem instead of the FileAttachment used by addAttachment.
     */
    fun createUploadSession(context: Context, messageId: String, attachmentItem: AttachmentItem) =
        repository.createUploadSession(context, messageId, attachmentItem)
    fun observeSentMail() = repository.sendMail
    /**
     * sendMail takes a whole Graph Message, while sendMessage below takes only a message id.
     */
    fun sendMail(context: Context, message: Message) = repository.sendMail(context, message)
    fun sendMessage(context: Context, messageId: String) = repository.sendMessage(context, messageId)
    fun observeCreateMessage() = repository.createMessage
    fun createMessage(context: Context, message: Message) = repository.createMessage(context, message)
    /**
     * Forwarding needs an explicit recipient list; reply and reply-all below take only the message
     * id, a Message and a comment.
     */
    fun forwardMail(
        context: Context,
        toRecipient: List<Recipient>,
        message: Message,
        messageId: String,
        comment: String
    ) = repository.forwardMail(context, toRecipient, message, messageId, comment)
    fun replyMail(context: Context, messageId: String, message: Message, comment: String
    ) = repository.replyMail(context, messageId, message, comment)
    fun replyAllMail(context: Context, messageId: String, message: Message, comment: String
    ) = repository.replyAllMail(context, messageId, message, comment)
    fun observeDelete() = repository.deleteMessage
    fun deleteMessage(context: Context, messageId: String) = repository.deleteMessage(context, messageId)
    fun observeUpdate() = repository.updateMessage
    fun updateMessage(context: Context, messageId: String, message: Message, type: EmailAction) =
        repository.updateMessage(context, messageId, message, type)
    fun observeSingleFolder() = repository.singleFolders
    fun getSingleFolder(context: Context, folderType: FolderType) = repository.getSingleFolder(context, folderType)
    fun observeMessagesWithId() = repository.messagesWithId
    /**
     * Calls the repository function messagesWithId, which shares its name with the property
     * returned by observeMessagesWithId.
     */
    fun getMessagesWithId(context: Context, messageId: String) = repository.messagesWithId(context, messageId)
}
