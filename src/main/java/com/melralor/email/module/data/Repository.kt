/*
 * Runs mail operations for the module on coroutines and publishes each result through an
 * observable field instead of returning it. Each public method launches on ioScope, calls the
 * matching mailClient method and posts its result to a field. Many results are paired with the
 * caller's folder type, tag, list position or action, so observers can route them. signIn is the
 * only method launched on mainScope. The repository also acts as the SessionListener for sign-in
 * and turns the client's callback into showDialog.
 */
package com.melralor.email.module.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.microsoft.graph.models.extensions.AttachmentItem
import com.microsoft.graph.models.extensions.FileAttachment
import com.microsoft.graph.models.extensions.UploadSession
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.email.module.data.outlook.Outlook
import com.melralor.email.module.interfaces.WidgetRepositoryCommunication
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * moduleId selects the module configuration read for the Graph service root and is also the prefix
 * of the folder cache's name.
 */
class Repository(private val moduleId: String) : SessionListener {
    /**
     * Adding Job() gives this scope its own parent job, so every operation launched here is a
     * child of it.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO) + Job()
    /**
     * Used only by signIn, so the client's sign-in call starts on the main thread.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main) + Job()
    /**
     * The name is built per module: a moduleId of "mail1" gives "mail1Folders".
     */
    private val foldersCache = LocalDatasource<Folder>(moduleId + "Folders")
    /**
     * The client is always Outlook in this class; the module's "graphServiceRoot" setting, when
     * present, points it at another Graph service root.
     */
    internal val mailClient: MailClient =
        Outlook(ConfigurationManager.getModule(moduleId)?.custom?.get("graphServiceRoot") as String?)
    val isSignedIn = SingleLiveEvent<Boolean>()
    val widgetSignIn = SingleLiveEvent<Boolean>()
        /**
         * First is whether login succeeded and second is whether it was cancelled, in the order
         * onSignIn receives them.
         */
        val showDialog = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val singleFolders = SingleLiveEvent<Pair<FolderType, Folder>>()
    /**
     * Carries the folder type with each result, so one observer can route pages for several
     * folders; the MessageData is null when the client returns none.
     */
    val messages = MutableLiveData<Pair<FolderType, MessageData?>>()
    val nextMessage = MutableLiveData<Pair<FolderType, MessageData?>>()
    val searchMessage = MutableLiveData<Pair<FolderType, MessageData?>>()
    val nextSearchMessage = MutableLiveData<Pair<FolderType, MessageData?>>()
    /**
     * The second value is the caller's tag, passed back unchanged so the observer can match a
     * reply to its request.
     */
    val attachments = SingleLiveEvent<Pair<List<Attachment>?, String>>()
    /**
     * The second value is the list position given to deleteAttachment, which lets the observer
     * find the affected row when the first value is true.
     */
    val deleteAttachment = SingleLiveEvent<Pair<Boolean, Int>>()
    val addAttachment = SingleLiveEvent<Attachment?>()
    val createUploadSession = SingleLiveEvent<UploadSession?>()
    val createMessage = SingleLiveEvent<Message?>()
    /**
     * Shared by sendMail, sendMessage, forwardMail, replyMail and replyAllMail, so an observer
     * cannot tell which of them produced a given result.
     */
    val sendMail = SingleLiveEvent<Boolean>()
    val deleteMessage = SingleLiveEvent<Boolean>()
    val updateMessage = SingleLiveEvent<Pair<EmailAction, Boolean>>()
    val messagesWithId = SingleLiveEvent<Boolean>()
    /**
     * Reports sign-in state to the widget contract first, then loads the inbox only when signed
     * in; a null MessageData or a null message list means getMessages is never called on the
     * contract.
     */
    fun checkWidgetSignin(context: Context, contract: WidgetRepositoryCommunication) {
        ioScope.launch {
            context.let {
                val isSignedIn: Boolean =mailClient.isSignedIn(it)
                // Contract callbacks run on the main dispatcher, while the client calls stay on
                // IO.
                withContext(Dispatchers.Main) {
                    contract.isSignedIn(isSignedIn)
                }
                if (isSignedIn) {
                    MooLog.d(TAG, "Retrieving messages from inbox")
                    val messages: MessageData? = mailClient.getMessages(context, FolderType.inbox)
                    messages?.let {
                        withContext(Dispatchers.Main) {
                            it.listMessage?.let { msg ->
                                contract.getMessages(msg)
                            }
                        }
                    }
                }
            }
        }
    }

   /**
    * The mail client calls this back after signIn passes this repository as the listener; the
    * value is assigned directly rather than posted.
    */
   override fun onSignIn(isLoginSuccess: Boolean, isCancelled: Boolean) {
        showDialog.value = Pair(isLoginSuccess, isCancelled)
    }

    /**
     * Posts the same answer to two events, so the app screen and the widget each get their own
     * notification.
     */
    fun isSignedIn(context: Context) {
        ioScope.launch {
            context.let {
                val isSignedIn: Boolean = mailClient.isSignedIn(it)
                this@Repository.isSignedIn.postValue(isSignedIn)
                widgetSignIn.postValue(isSignedIn)
            }
        }
    }

    /**
     * Passes this repository as the SessionListener, so the outcome arrives through onSignIn and
     * not through this method.
     */
    fun signIn(context: Context) {
        mainScope.launch {
            context.let {
                mailClient.signIn(it, this@Repository)
            }
        }
    }

    fun signOut(context: Context) {
        ioScope.launch {
            context.let {
                mailClient.signOut(it)
            }
        }
    }

    /**
     * Unlike getMessages, a null folder posts nothing, so observers of singleFolders only receive
     * folders that were found.
     */
    fun getSingleFolder(context: Context, folderType: FolderType) {
        ioScope.launch {
            context.let {
                val folder = mailClient.getSingleFolder(context, folderType)
                folder?.let {
                    // Switches to the main dispatcher and assigns value, where the other methods
                    // call postValue from IO.
                    withContext(Dispatchers.Main) {
                        singleFolders.value = Pair(folderType, folder)
                    }
                }
            }
        }
    }

    /**
     * postValue keeps only the last value set before the main thread runs, so two loads that
     * finish close together may show the observer only the later one; concurrent launches can also
     * finish out of order.
     */
    fun getMessages(context: Context, folderType: FolderType) {
        ioScope.launch {
            context.let {
                messages.postValue(Pair(folderType, mailClient.getMessages(context, folderType)))
            }
        }
    }

    /**
     * skip goes to requestNextMessage unchanged, and later pages are posted to nextMessage,
     * separate from the first page in messages.
     */
    fun getNextMessage(context: Context, folderType: FolderType, skip: Int) {
        ioScope.launch {
            context.let {
                nextMessage.postValue(
                    Pair(
                        folderType,
                        mailClient.requestNextMessage(context, folderType, skip)
                    )
                )
            }
        }
    }

    fun getSearchMessage(context: Context, folderType: FolderType, textSearch: String) {
        ioScope.launch {
            context.let {
                searchMessage.postValue(
                    Pair(
                        folderType,
                        mailClient.getSearchedMessage(context, folderType, textSearch)
                    )
                )
            }
        }
    }

    /**
     * Continues a search from requestUrl; folderType is not passed to the client and only labels
     * the posted pair.
     */
    fun getNextSearchMessage(context: Context, folderType: FolderType, requestUrl: String) {
        ioScope.launch {
            context.let {
                nextSearchMessage.postValue(
                    Pair(
                        folderType,
                        mailClient.requestNextSearchedMessage(context, requestUrl)
                    )
                )
            }
        }
    }

    fun getAttachments(context: Context, messageId: String, tag: String) {
        ioScope.launch {
            context.let {
                attachments.postValue(Pair(mailClient.getAttachment(context, messageId), tag))
            }
        }
    }

    fun deleteAttachment(context: Context, messageId: String, attachmentId: String, position: Int) {
        ioScope.launch {
            context.let {
                deleteAttachment.postValue(
                    Pair(
                        mailClient.deleteAttachment(
                            context,
                            messageId,
                            attachmentId
                        ), position
                    )
                )
            }
        }
    }

    /**
     * Posts the client's Attachment result, which may be null.
     */
    fun addAttachment(
        context: Context,
        messageId: String,
        attachment: FileAttachment
    ) {
        ioScope.launch {
            context.let {
                addAttachment.postValue(
                    mailClient.addAttachment(
                        context,
                        messageId,
                        attachment
                    )
                )
            }
        }
    }

    /**
     * Posts whatever getAttachmentUploadSession returns for the item, including null.
     */
    fun createUploadSession(
        context: Context,
        messageId: String,
        attachmentItem: AttachmentItem
    ) {
        ioScope.launch {
            context.let {
                createUploadSession.postValue(
                    mailClient.getAttachmentUploadSession(
                        context,
                        messageId,
                        attachmentItem
                    )
                )
            }
        }
    }

    fun createMessage(context: Context, message: com.microsoft.graph.models.extensions.Message) {
        ioScope.launch {
            context.let {
                createMessage.postValue(mailClient.createMessage(context, message))
            }
        }
    }

    fun sendMail(context: Context, message: com.microsoft.graph.models.extensions.Message) {
        ioScope.launch {
            context.let {
                sendMail.postValue(mailClient.sendMail(context, message))
            }
        }
    }

    /**
     * Sends an existing draft by id and reports the outcome through the same sendMail event.
     */
    fun sendMessage(context: Context, messageId: String) {
        ioScope.launch {
            context.let {
                sendMail.postValue(mailClient.sendMessage(context, messageId))
            }
        }
    }

    /**
     * toRecipient, message and comment are handed to the client's forwardMail unchanged.
     */
    fun forwardMail(
        context: Context,
        toRecipient: List<com.microsoft.graph.models.extensions.Recipient>,
        message: com.microsoft.graph.models.extensions.Message,
        messageId: String,
        comment: String
    ) {
        ioScope.launch {
            context.let {
                sendMail.postValue(
                    mailClient.forwardMail(
                        context,
                        toRecipient,
                        message,
                        messageId,
                        comment
                    )
                )
            }
        }
    }

    fun replyMail(
        context: Context,
        messageId: String,
        message: com.microsoft.graph.models.extensions.Message,
        comment: String
    ) {
        ioScope.launch {
            context.let {
                sendMail.postValue(
                    mailClient.replyMail(
                        context,
                        messageId,
                        message,
                        comment
                    )
                )
            }
        }
    }

    fun replyAllMail(
        context: Context,
        messageId: String,
        message: com.microsoft.graph.models.extensions.Message,
        comment: String
    ) {
        ioScope.launch {
            context.let {
                sendMail.postValue(
                    mailClient.replyAllMail(
                        context,
                        messageId,
                        message,
                        comment
                    )
                )
            }
        }
    }

    fun deleteMessage(context: Context, messageId: String) {
        ioScope.launch {
            context.let {
                deleteMessage.postValue(mailClient.deleteMessage(context, messageId))
            }
        }
    }

    /**
     * Pairs the client's result with type, so the observer knows which EmailAction the update was
     * for.
     */
    fun updateMessage(
        context: Context,
        messageId: String,
        message: com.microsoft.graph.models.extensions.Message,
        type: EmailAction
    ) {
        ioScope.launch {
            context.let {
                updateMessage.postValue(
                    Pair(
                        type,
                        mailClient.updateMessage(context, messageId, message)
                    )
                )
            }
        }
    }

    fun messagesWithId(context: Context, messageId: String) {
        ioScope.launch {
            context.let {
                messagesWithId.postValue(mailClient.getMessagesWithId(context, messageId))
            }
        }
    }
    companion object {
        /**
         * Log tag used by checkWidgetSignin.
         */
        const val TAG = "EmailRepository"
    }
}
