/*
 * Implements the MailClient contract against Microsoft Graph, with MSAL handling sign-in and
 * tokens. Each public suspend operation first gets a token silently through acquireToken, then
 * reuses or rebuilds the Graph client through getGraphClient and stores it in graphServiceClient.
 * It then calls an internal overload that builds one Graph request and suspends in
 * suspendCoroutine until a callback object resumes it with the result. Those overloads read the
 * shared graphServiceClient field, so a public wrapper or the interactive sign-in callback must
 * have set it first. The MSAL app, the current access token and the session listener are also held
 * as mutable fields of one instance.
 */
package com.melralor.email.module.data.outlook

import android.app.Activity
import android.content.Context
import com.google.gson.JsonObject
import com.microsoft.graph.http.CustomRequest
import com.microsoft.graph.models.extensions.AttachmentItem
import com.microsoft.graph.models.extensions.FileAttachment
import com.microsoft.graph.models.extensions.IGraphServiceClient
import com.microsoft.graph.models.extensions.Message
import com.microsoft.graph.models.extensions.Recipient
import com.microsoft.graph.models.extensions.UploadSession
import com.microsoft.graph.options.Option
import com.microsoft.graph.options.QueryOption
import com.microsoft.graph.requests.extensions.GraphServiceClient
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalClientException
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalServiceException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.email.module.data.Attachment
import com.melralor.email.module.data.Folder
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.MailClient
import com.melralor.email.module.data.MessageData
import com.melralor.email.module.data.SessionListener
import java.util.LinkedList
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * [graphServiceRoot], when set, replaces Graph's service root (e.g. a stand-in on this machine).
 */
class Outlook(private val graphServiceRoot: String? = null): MailClient {
    companion object {
        /**
         * Log tag for this class's own messages; the interactive sign-in callback logs under a
         * different tag.
         */
        const val TAG = "OutlookClient"
    }

    /**
     * Constants spelled like Graph's well-known mail folder names, which Graph accepts in place of
     * a folder id.
     */
    enum class WellknownFolder {
        inbox,
        sentitems,
        junkemail,
        drafts,
        deleteditems
    }

    /**
     * Token the cached Graph client was built with; getGraphClient compares against it to decide
     * whether to rebuild.
     */
    private var currentAccessToken: String? = null
    /**
     * Graph client used by every internal request method; null until a token has been obtained and
     * a public operation or interactive sign-in stores one.
     */
    private var graphServiceClient: IGraphServiceClient? = null
    /**
     * MSAL single-account app; getSingleClientApp returns it when non-null instead of creating
     * another.
     */
    private var singleAccountPublicClientApplication: ISingleAccountPublicClientApplication? = null
    /**
     * Receives sign-in outcomes from the interactive callback; set by signIn or setListener.
     */
    private var sessionListener:SessionListener? = null

    /**
     * Creates the app only while the field is null, reading the MSAL configuration from the raw
     * resource named msal_config.
     */
    internal suspend fun getSingleClientApp(applicationContext: Context): ISingleAccountPublicClientApplication? {
        if (singleAccountPublicClientApplication != null) {
            return singleAccountPublicClientApplication
        }
        // MSAL creates the app asynchronously. The continuation goes to
        // OutlookSingleAccountListener, which resumes this call with the result; nothing in this
        // function assigns the cached field.
        return suspendCoroutine { cont ->
            PublicClientApplication.createSingleAccountPublicClientApplication(
                applicationContext,
                MooResources.getRaw("msal_config"),
                OutlookSingleAccountListener(cont)
            )
        }
    }

    /**
     * Asks MSAL for a token without user interaction, for the scopes in getScopes and the URL of
     * the app's default authority. Returns null at once when no MSAL app is available; otherwise
     * it suspends until OutlookSilentAuthCallback resumes it. The public wrappers below treat null
     * as not signed in and stop before touching Graph.
     */
    suspend fun acquireToken(applicationContext: Context): IAuthenticationResult? {
        val singleAuthApp = getSingleClientApp(applicationContext) ?: return null
        val authority = singleAuthApp?.configuration?.defaultAuthority?.authorityURL.toString()

        return suspendCoroutine { cont ->
             singleAuthApp?.acquireTokenSilentAsync(getScopes(), authority, OutlookSilentAuthCallback(cont))
        }
    }

    /**
     * Returns the cached client or a fresh one but never writes graphServiceClient itself; each
     * caller assigns the result to that field. Example: with a client built for token A, a call
     * carrying token A returns that same client, while token B builds a new client and records B
     * as current.
     */
    private fun getGraphClient(iAuthenticationResult: IAuthenticationResult) : IGraphServiceClient?{
        var client = graphServiceClient
        val accessToken = iAuthenticationResult.accessToken
        // OutlookGraphAuthProvider is built around one access-token value, so a cached client would keep
        // sending that token. The client is rebuilt whenever none exists or the token from MSAL
        // differs from the one it was built with.
        if (client == null || currentAccessToken != accessToken) {
            currentAccessToken = accessToken
            client = GraphServiceClient
                .builder()
                .authenticationProvider(OutlookGraphAuthProvider(accessToken))
                .buildClient()
            // Only when a root was given to the constructor is the default Graph root replaced;
            // this runs for every newly built client because a rebuilt client starts with the
            // default.
            graphServiceRoot?.let { client.serviceRoot = it }
        }
        return client
    }

    override suspend fun signIn(context: Context, sessionListener: SessionListener) {
        // The listener is stored before the Activity check so the interactive callback can report
        // to it; on a non-Activity context the method logs and returns without notifying the
        // listener.
        this.setListener(sessionListener)

        // MSAL's interactive sign-in shows UI, so it needs an Activity rather than an application
        // context.
        if (context !is Activity) {
            MooLog.e(TAG,"Context is not an activity context")
            return
        }

        val client = getSingleClientApp(context)
        // The outcome arrives later through getAuthInteractiveCallback, not as a return value of
        // this call.
        client?.signIn(context, null, getScopes(), getAuthInteractiveCallback())
    }

    /**
     * Counts the user as signed in exactly when the silent token request gives a non-null result;
     * no Graph call is made.
     */
    override suspend fun isSignedIn(context: Context): Boolean {
        val result = acquireToken(context)
        return result != null
    }

    //Used in interactive login scenario
    private fun getAuthInteractiveCallback(): AuthenticationCallback {
        return object : AuthenticationCallback {
            /**
             * Reports success to the listener, then builds the Graph client from the new token and
             * stores it, so internal overloads can run without a further token request. Error and
             * cancel both report onSignIn(false, true).
             */
            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                /* Successfully got a token, call graph now */
                MooLog.d("OutlookLoginFragment","Successfully authenticated: ${authenticationResult.account}")

                sessionListener?.onSignIn(true, false)
                graphServiceClient = getGraphClient(authenticationResult)
            }

            override fun onError(exception: MsalException) {
                sessionListener?.onSignIn(false, true)
                MooLog.e("OutlookLoginFragment","Authentication failed", exception)

                when (exception) {
                    is MsalClientException -> {
                        /* Exception inside MSAL */
                    }
                    is MsalServiceException -> {
                        /* Exception when communicating with the auth server */
                    }
                }
            }

            override fun onCancel() {
                sessionListener?.onSignIn(false, true)
                MooLog.d("OutlookLoginFragment","User cancelled login.")
            }
        }
    }

    /**
     * Signs the single MSAL account out and suspends until SignOutListener resumes with a Boolean.
     */
    override suspend fun signOut(context: Context): Boolean {
        val client = getSingleClientApp(context)
        return suspendCoroutine { cont: Continuation<Boolean> ->
            client?.signOut(SignOutListener(cont))
        }
    }

    /**
     * folderType is mapped to a Graph folder name through toOutlookFolder before the lookup.
     */
    override suspend fun getSingleFolder(context: Context, folderType: FolderType): Folder?{
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return getSingleFolder(folderType.toOutlookFolder())
    }

    /**
     * GETs me/mailFolders/{folderName}; the value may be a well-known folder name or a folder id.
     * SingleFolderCallback gets this instance and the name along with the continuation.
     */
    internal suspend fun getSingleFolder(folderName: String): Folder? {
        return suspendCoroutine { cont: Continuation<Folder?> ->
            graphServiceClient
                ?.me()?.mailFolders(folderName)
                ?.buildRequest()?.get(SingleFolderCallback(cont, this, folderName))
        }
    }

    override suspend fun getMessages(context: Context, folderId: FolderType): MessageData?{
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return getMessages(folderId.toOutlookFolder())
    }

    /**
     * Plain GET of me/mailFolders/{folderId}/messages with no query options, so page size and
     * order are the service defaults.
     */
    internal suspend fun getMessages(folderId: String): MessageData? {
        return suspendCoroutine { cont: Continuation<MessageData?> ->
            graphServiceClient
                ?.me()
                ?.mailFolders(folderId)
                ?.messages()
                ?.buildRequest()
                ?.get(OutlookGetMessagesCallback(continuation = cont, outlook =  this, folderId = folderId))
        }
    }

    override suspend fun requestNextMessage(context: Context, folderId: FolderType, skip: Int): MessageData?{
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return requestNextMessage(folderId.toOutlookFolder(), skip)
    }

    /**
     * Pages through a folder with the OData skip option: skip = 20 returns messages from the
     * twenty-first onward in the service's default order.
     */
    internal suspend fun requestNextMessage(folderId: String, skip: Int): MessageData? {
        return suspendCoroutine { cont: Continuation<MessageData?> ->
            graphServiceClient?.let { client ->
                MooLog.d(TAG, "skip" + skip)
                client
                    .me()
                    .mailFolders(folderId)
                    .messages()
                    .buildRequest()
                    .skip(skip)
                    .get(NextMessageCallback(cont, this, skip, folderId))
            }
        }
    }

    override suspend fun getSearchedMessage(
        context: Context, folderType: FolderType, textSearch: String
    ): MessageData? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return getSearchedMessage(folderType.toOutlookFolder(), textSearch)

    }

    internal suspend fun getSearchedMessage(folderId: String, textSearch: String): MessageData? {
        return suspendCoroutine { cont: Continuation<MessageData?> ->
            graphServiceClient?.let { client ->
                val queryOptions = LinkedList<Option>()
                // The search text is wrapped in double quotes, so hello world becomes the value
                // "hello world" and is searched as one phrase.
                queryOptions.add(QueryOption("\$search", "\"${textSearch}\""))
                MooLog.d(TAG, "searched text\"${textSearch}\"")
                client
                    .me()
                    .mailFolders(folderId)
                    .messages()
                    .buildRequest(queryOptions)
                    .get(
                        OutlookSearchMessagesCallback(
                            cont,
                            this,
                            textSearch,
                            folderId
                        )
                    )
            }
        }
    }

    override suspend fun requestNextSearchedMessage(context: Context, requestUrl: String): MessageData? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)

        return requestNextSearchedMessage(requestUrl)
    }

    /**
     * Sends a GET to a complete URL rather than to a path built from me(); the response type is a
     * raw JsonObject, handed to NextSearchedMessageCallback.
     */
    internal suspend fun requestNextSearchedMessage(requestUrl: String): MessageData? {
        return suspendCoroutine { cont: Continuation<MessageData?> ->
            graphServiceClient?.let { client ->
                CustomRequest(
                    requestUrl,
                    client,
                    LinkedList<Option>(),
                    JsonObject::class.java
                ).get(
                        NextSearchedMessageCallback(
                            cont,
                            this,
                            requestUrl
                        )
                    )
            }
        }
    }

    override suspend fun getAttachment(context: Context, messageId: String): List<Attachment>? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return getAttachment(messageId)
    }

    /**
     * Lists the attachments of one message through me/messages/{messageId}/attachments.
     */
    internal suspend fun getAttachment(messageId: String): List<Attachment>? {
        return suspendCoroutine { cont: Continuation<List<Attachment>?> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.attachments()
                ?.buildRequest()
                ?.get(
                    OutlookGetAttachmentCallback(
                        cont,
                        this,
                        messageId
                    )
                )
        }
    }

    override suspend fun deleteAttachment(context: Context, messageId: String, attachmentId: String): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return deleteAttachment(messageId, attachmentId)
    }

    /**
     * Sends DELETE for one attachment of one message; the Boolean comes from
     * OutlookDeleteAttachmentCallback.
     */
    internal suspend fun deleteAttachment(messageId: String, attachmentId: String): Boolean {
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.attachments(attachmentId)
                ?.buildRequest()
                ?.delete(
                    OutlookDeleteAttachmentCallback(
                        cont,
                        this,
                        messageId,
                        attachmentId
                    )
                )
        }
    }

    override suspend fun addAttachment(
        context: Context, messageId: String, attachment: FileAttachment
    ): Attachment? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return addAttachment(messageId, attachment)
    }

    internal suspend fun addAttachment(
        messageId: String, attachment: FileAttachment
    ): Attachment? {
        // POSTs the FileAttachment, whose content travels inline in the request body, to the
        // message's attachments collection.
        return suspendCoroutine { cont: Continuation<Attachment?> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.attachments()
                ?.buildRequest()
                ?.post(
                    attachment,
                    OutlookAddAttachmentCallback(
                        cont,
                        this,
                        messageId,
                        attachment
                    )
                )
        }
    }

    override suspend fun sendMail(context: Context, message: Message): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return sendMail(message)
    }

    internal suspend fun sendMail(message: Message): Boolean {
        // Uses the sendMail action, which sends the given Message in one step without a stored
        // draft; the null second argument, saveToSentItems, leaves that choice to the service
        // default.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()
                ?.sendMail(
                    message,
                    null
                )?.buildRequest()?.post(
                    SendMailCallback(
                        cont,
                        this,
                        message
                    )
                )
        }
    }

    override suspend fun sendMessage(context: Context, messageId: String): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return sendMessage(messageId)
    }

    internal suspend fun sendMessage(messageId: String): Boolean {
        // Sends a message that already exists in the mailbox, such as a draft from createMessage,
        // by POSTing to its send action.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.send()
                ?.buildRequest()
                ?.post(
                    SendMessageCallback(
                        cont,
                        this,
                        messageId
                    )
                )
        }
    }

    override suspend fun replyMail(
        context: Context, messageId: String, message: Message, comment: String
    ): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return replyMail(messageId, message, comment)
    }

    internal suspend fun replyMail(
        messageId: String, message: Message, comment: String
    ): Boolean {
        // Replies to the sender of messageId; comment is the text placed above the quoted original
        // and message carries any further reply properties.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()?.messages(messageId)
                ?.reply(
                    message,
                    comment
                )?.buildRequest()?.post(
                    ReplyMailCallback(
                        cont,
                        this,
                        messageId,
                        message,
                        comment
                    )
                )
        }
    }

    override suspend fun replyAllMail(
        context: Context, messageId: String, message: Message, comment: String
    ): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return replyAllMail(messageId, message, comment)
    }

    internal suspend fun replyAllMail(
        messageId: String, message: Message, comment: String
    ): Boolean {
        // Same shape as replyMail, but the replyAll action also addresses every original
        // recipient.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.replyAll(
                    message,
                    comment
                )?.buildRequest()?.post(
                    ReplyAllMailCallback(
                        cont,
                        this,
                        messageId,
                        message,
                        comment
                    )
                )
        }
    }

    override suspend fun forwardMail(
        context: Context,
        toRecipient: List<Recipient>,
        message: Message,
        messageId: String,
        comment: String
    ): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)

        return forwardMail(toRecipient, message, messageId, comment)
    }

    internal suspend fun forwardMail(
        toRecipient: List<Recipient>,
        message: Message,
        messageId: String,
        comment: String
    ): Boolean {
        // Forwards messageId to the recipients in toRecipient, with comment added to the forwarded
        // body.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient?.me()?.messages(messageId)
                ?.forward(
                    toRecipient,
                    message,
                    comment
                )?.buildRequest()?.post(
                    OutlookForwardMailCallback(
                        cont,
                        this,
                        messageId,
                        toRecipient,
                        message, comment
                    )
                )
        }
    }

    override suspend fun deleteMessage(context: Context, messageId: String): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return deleteMessage(messageId)
    }

    internal suspend fun deleteMessage(messageId: String): Boolean {
        // DELETE on the message itself; the Boolean comes from OutlookDeleteMessageCallback.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient
                ?.me()
                ?.messages(messageId)
                ?.buildRequest()
                ?.delete(
                    OutlookDeleteMessageCallback(
                        cont,
                        this,
                        messageId
                    )
                )
        }
    }

    override suspend fun updateMessage(
        context: Context, messageId: String, message: Message
    ): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return updateMessage(messageId, message)
    }

    internal suspend fun updateMessage(messageId: String, message: Message): Boolean {
        // PATCH sends only the properties set on message, so fields left unset keep their server
        // values.
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient?.me()?.messages(messageId)
                ?.buildRequest()?.patch(
                    message,
                    UpdateMessageCallback(
                        cont,
                        this,
                        messageId,
                        message
                    )
                )
        }
    }

    //Get multiple messages the target email is part of conversation
    override suspend fun getMessagesWithId(
        context: Context, messageId: String
    ): Boolean {
        val authenticationResult = acquireToken(context) ?: return false
        graphServiceClient = getGraphClient(authenticationResult)
        return getMessagesWithId(messageId)
    }

    // Filters by a fixed conversation id; messageId is not used
    internal suspend fun getMessagesWithId(messageId: String): Boolean {
        return suspendCoroutine { cont: Continuation<Boolean> ->
            val queryOptions = LinkedList<Option>()
            queryOptions.add(
                QueryOption(
                    "\$filter",
                    "conversationId eq 'AQQkADAwATM3ZmYAZS0zNjQ0AC05MWQxLTAwAi0wMAoAEADfHgJ9Suh-R5SJhPqO5xW3'"
                )
            )

            // The Boolean comes from OutlookApplyCallback, which, unlike the other callbacks here,
            // receives only the continuation.
            graphServiceClient?.me()?.messages()?.buildRequest(queryOptions)
                ?.get(OutlookApplyCallback(cont))
        }
    }

    /**
     * Returns the app's own Message type, written fully qualified because the imported Graph
     * Message shares the name.
     */
    override suspend fun createMessage(context: Context, message: Message): com.melralor.email.module.data.Message? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return createMessage(message)
    }

    internal suspend fun createMessage(message: Message): com.melralor.email.module.data.Message? {
        // A POST to me/messages creates a draft in the mailbox, which sendMessage can later send
        // by its id.
        return suspendCoroutine { cont: Continuation<com.melralor.email.module.data.Message?> ->
            graphServiceClient?.me()?.messages()?.buildRequest()?.post(
                message,
                OutlookCreateMessageCallback(
                    cont,
                    this,
                    message
                )
            )
        }
    }

    /**
     * Opens an upload session for an attachment; the session's uploadUrl is what
     * requestUploadRange writes to, so this call must come first.
     */
    override suspend fun getAttachmentUploadSession(
        context: Context, messageId: String, attachmentItem: AttachmentItem
    ): UploadSession? {
        val authenticationResult = acquireToken(context) ?: return null
        graphServiceClient = getGraphClient(authenticationResult)
        return getAttachmentCreateSession(messageId, attachmentItem)
    }

    internal suspend fun getAttachmentCreateSession(
        messageId: String,
        attachmentItem: AttachmentItem
    ): UploadSession? {
        return suspendCoroutine { cont: Continuation<UploadSession?> ->
            graphServiceClient?.me()?.messages(messageId)?.attachments()
                ?.createUploadSession(attachmentItem)
                ?.buildRequest()?.post(
                    OutlookCreateSessionCallback(
                        cont,
                        this,
                        messageId,
                        attachmentItem
                    )
                )
        }
    }

    /**
     * Has no public wrapper, so it relies on graphServiceClient having been set by an earlier call
     * such as getAttachmentUploadSession. It resumes with false at once when no client is held.
     */
    internal suspend fun requestUploadRange(
        uploadSession: UploadSession,
        attachmentItem: AttachmentItem
    ): Boolean {
        return suspendCoroutine { cont: Continuation<Boolean> ->
            graphServiceClient?.let { client ->
                val request = CustomRequest(
                    uploadSession.uploadUrl,
                    client, LinkedList<Option>(), JsonObject::class.java
                )
                // The headers describe raw bytes covering the whole item as one range: a size of
                // 2048 gives Content-Length 2048 and Content-Range bytes 0-2048/2048.
                request.addHeader("Content-Type", "application/octet-stream")
                request.addHeader("Content-Length", attachmentItem.size.toLong().toString())
                request.addHeader(
                    "Content-Range", "bytes 0-" + attachmentItem.size + "/" + attachmentItem.size
                )
                // The body is an empty JsonObject, and UploadRangeCallback supplies the Boolean
                // result.
                request.put(JsonObject(), UploadRangeCallback(cont))
            } ?: cont.resumeWith(Result.success(false))
        }
    }

    /**
     * These scopes are requested both for interactive sign-in and for silent token requests, so
     * changing them changes what consent MSAL asks for and which Graph calls the token allows.
     */
    private fun getScopes(): Array<String> {
        return arrayOf(
            "user.read",
            "Mail.ReadWrite",
            "Mail.Send"
        )
    }

    /**
     * Replaces any earlier listener; only the latest one hears sign-in results.
     */
    override fun setListener(sessionListener: SessionListener) {
        this.sessionListener = sessionListener
    }
}
