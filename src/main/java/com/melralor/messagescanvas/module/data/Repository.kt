/*
 * Loads a module's subject list, compose participant list, compose detail, message list and widget
 * data, each through a CachedDatasource whose name comes from moduleId. Each getter builds an
 * anonymous ResponseHandler that maps onResponse, onFailure and onUpdate onto this class's
 * LiveData and event fields, a caller's lambda, or a widget contract. It then passes that handler
 * to getData along with a cache key, request params and the forceUpdate flag. Repeated calls of
 * one getter write into the same fields, so observers see the latest result.
 */
package com.melralor.messagescanvas.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.publicinterfaces.ErrorType
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.messagescanvas.module.data.composeDetail.ComposeDetailApi
import com.melralor.messagescanvas.module.data.composeList.ComposeListApi
import com.melralor.messagescanvas.module.data.list.MessagesCanvasListApi
import com.melralor.messagescanvas.module.data.subjectList.SubjectAPI
import com.melralor.messagescanvas.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

/**
 * moduleId is the base of every datasource name built here, so two Repository instances with the
 * same moduleId build datasources with identical names.
 */
class Repository(private val moduleId: String) {

    /**
     * Lazy, so the datasource is built on the first getSubjectList call. Both overloads then share
     * this one instance, named with a "List" suffix.
     */
    private val listDataSource: CachedDatasource<SubjectData, SubjectAPI.DataZ> by lazy {
        CachedDatasource(api = SubjectAPI(), name = "${moduleId}List")
    }

    /**
     * Only the LiveData overload of getSubjectList writes this field; the callback overload leaves
     * it untouched.
     */
    val subjectList = MutableLiveData<SubjectData>()

    val lastUpdate = MutableLiveData<Timestamp>()

    val subjectListRefreshing = SingleLiveEvent<Boolean>()

    val subjectListError = SingleLiveEvent<MessagesError>()

    /**
     * Publishes the result into subjectList, lastUpdate, subjectListRefreshing and
     * subjectListError instead of returning it.
     */
    fun getSubjectList(
        key: String,
        forceUpdate: Boolean
    ) {
        val responseHandler = object : CachedDatasource.ResponseHandler<SubjectData> {
            override fun onResponse(
                data: SubjectData?,
                metadata: LocalDatasource.Metadata?
            ) {
                // A null payload keeps the previous list on screen.
                data?.let {
                    subjectList.value = it
                }
                // This runs even when data is null, so lastUpdate can be set to null when metadata
                // is null.
                lastUpdate.value = metadata?.lastUpdate
            }

            override fun onFailure(error: CachedDatasource.Error) {
                // Every failure is tagged SERVER_ERROR, whatever CachedDatasource reported.
                subjectListError.value = MessagesError(error.message,ErrorType.SERVER_ERROR)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only REFRESHING is handled here, and only true is ever posted. The event
                // therefore marks the start of a refresh, and other states are ignored.
                when (state) {
                    CachedDatasource.State.REFRESHING -> subjectListRefreshing.value = true
                }
            }
        }
        listDataSource.getData(
            key,
            SubjectAPI.getSubjectList(),
            forceUpdate,
            responseHandler
        )
    }

    /**
     * This overload pushes everything through the lambda and leaves the LiveData fields alone. For
     * example, a refresh that succeeds gives callback(null, REFRESHING), then callback(list, OK).
     */
    fun getSubjectList(
        key: String,
        forceUpdate: Boolean,
        callback: (subjectList: List<SubjectContext>?, state: CachedDatasource.State) -> Unit
    ) {
        val responseHandler = object : CachedDatasource.ResponseHandler<SubjectData> {
            override fun onResponse(
                data: SubjectData?,
                metadata: LocalDatasource.Metadata?
            ) {
                // Keeps only each message's subjectContext. A null data or listMessages gives a
                // null list, which is still reported with state OK.
                val list = data?.listMessages?.map { it.subjectContext }
                callback(list, CachedDatasource.State.OK)
            }

            override fun onFailure(error: CachedDatasource.Error) {
                // The error message is dropped; the caller learns of the failure only through the
                // ERROR state.
                callback(null, CachedDatasource.State.ERROR)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Every intermediate state is forwarded with a null list, so the lambda must
                // accept null while the state is not OK.
                callback(null, state)
            }
        }
        listDataSource.getData(
            key,
            SubjectAPI.getSubjectList(),
            forceUpdate,
            responseHandler
        )
    }

    /*
    * V2 datasource implementation starts here
    */
    private val composeListLocalDataSourceV2: CachedDatasource<Data, ComposeListApi.DataZ> by lazy {
        // The name is the bare moduleId, the same name composeDetailLocalDataSourceV2 uses.
        CachedDatasource(null, api = ComposeListApi(), name = moduleId)
    }

    /**
     * The pair carries the request key, so observers can tell which key a payload belongs to.
     */
    val mutableParticipantList = MutableLiveData<Pair<String, Data>>()

    val participantListRefreshing = SingleLiveEvent<Boolean>()

    /**
     * Error here resolves to the nested Repository.Error data class, not kotlin.Error.
     */
    val participantListError = SingleLiveEvent<Error>()

    val participantListRetry = SingleLiveEvent<Boolean>()

    val listLastUpdate = MutableLiveData<Timestamp>()

    /**
     * The observe* accessors hand out the event fields typed as read-only LiveData, so callers
     * cannot post to them.
     */
    fun observeListRefreshing(): LiveData<Boolean> {
        return participantListRefreshing
    }

    fun observeListError(): LiveData<Error> {
        return participantListError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return participantListRetry
    }


    /**
     * key is both the cache key and part of the request params; filter only shapes the request.
     */
    fun getComposeParticipantList(
        key: String,
        forceUpdate: Boolean,
        filter: String
    ) {
        val responseHandler = object : CachedDatasource.ResponseHandler<Data> {

            override fun onFailure(error: CachedDatasource.Error) {
                participantListError.value = Error(error.message)
            }

            override fun onResponse(
                data: Data?,
                metadata: LocalDatasource.Metadata?
            ) {
                // With null data, neither the list nor listLastUpdate changes, unlike the subject
                // list handler.
                data?.let {
                    mutableParticipantList.value = Pair(key, data)
                    listLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Retrying and refreshing are separate events here, unlike in the compose detail
                // and message list handlers.
                when (state) {
                    CachedDatasource.State.REFRESHING -> participantListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> participantListRetry.value = true
                }
            }
        }
        composeListLocalDataSourceV2.getData(
            key,
            ComposeListApi.setListParams(filter, key),
            forceUpdate,
            responseHandler
        )
    }

    /*
    * V2 datasource implementation ends here
    */

    // ComposeDetail
    /*
    * V2 datasource implementation starts here
    */
    private val composeDetailLocalDataSourceV2: CachedDatasource<ComposeDetailData, ComposeDetailData> by lazy {
        CachedDatasource(null, api = ComposeDetailApi(), name = moduleId)
    }

    /**
     * This is an event, not a MutableLiveData like the list fields.
     */
    val mutableComposeDetail = SingleLiveEvent<ComposeDetailData>()

    val composeDetailRefreshing = SingleLiveEvent<Boolean>()

    val composeDetailError = SingleLiveEvent<Error>()

    val composeDetailRetry = SingleLiveEvent<Boolean>()

    fun observeComposeDetailRefreshing(): LiveData<Boolean> {
        return composeDetailRefreshing
    }

    fun observeComposeDetailError(): LiveData<Error> {
        return composeDetailError
    }

    fun observeComposeDetailRetry(): LiveData<Boolean> {
        return composeDetailRetry
    }


    /**
     * messagesSendRequest is turned into request params; key alone is the cache key.
     */
    fun getComposeDetail(key: String, forceUpdate: Boolean, messagesSendRequest: MessagesSendRequest) {
        val responseHandler = object : CachedDatasource.ResponseHandler<ComposeDetailData> {

            override fun onFailure(error: CachedDatasource.Error) {
                composeDetailError.value = Error(error.message)
            }

            override fun onResponse(
                data: ComposeDetailData?,
                metadata: LocalDatasource.Metadata?
            ) {
                data?.let {
                    mutableComposeDetail.value = data
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> composeDetailRefreshing.value = true
                    // A retry is posted to composeDetailRefreshing, so observers see it the same
                    // way as a refresh.
                    CachedDatasource.State.RETRYING -> composeDetailRefreshing.value = true
                }
            }
        }
        // The handler is built fresh on each call, so each call's results go only to that call's
        // handler.
        composeDetailLocalDataSourceV2.getData(key, ComposeDetailApi.setListParams(messagesSendRequest), forceUpdate, responseHandler)
    }

    /*
    * V2 datasource implementation ends here
    */

    // MessagesCanvasList
    /*
    * V2 datasource implementation starts here
    */
    private lateinit var messagesCanvasListDataSource: CachedDatasource<MessagesCanvasData, MessagesCanvasListApi.MessagesCanvasDataZ>

    /**
     * The pair holds the key the data was fetched for.
     */
    val mutableMessageList = MutableLiveData<Pair<String, MessagesCanvasData>>()

    val messageListRefreshing = SingleLiveEvent<Boolean>()

    val messageListError = SingleLiveEvent<Error>()

    val messageListRetry = SingleLiveEvent<Boolean>()

    val messageListLastUpdate = MutableLiveData<Timestamp>()

    fun observeMessageListRefreshing(): LiveData<Boolean> {
        return messageListRefreshing
    }

    fun observeMessageListError(): LiveData<Error> {
        return messageListError
    }

    fun observeMessageListRetry(): LiveData<Boolean> {
        return messageListRetry
    }


    /**
     * Builds a new datasource on every call and stores it in messagesCanvasListDataSource,
     * replacing the one from the previous call.
     */
    fun getMessageList(key: String, forceUpdate: Boolean, filter: String) {
        val responseHandler = object : CachedDatasource.ResponseHandler<MessagesCanvasData> {

            override fun onFailure(error: CachedDatasource.Error) {
                messageListError.value = Error(error.message)
            }

            override fun onResponse(
                data: MessagesCanvasData?,
                metadata: LocalDatasource.Metadata?
            ) {
                data?.let {
                    mutableMessageList.value = Pair(key, data)
                    messageListLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> messageListRefreshing.value = true
                    // As with compose detail, RETRYING is reported through messageListRefreshing.
                    CachedDatasource.State.RETRYING -> messageListRefreshing.value = true
                }
            }
        }
        // Only "Received" gets its own cache; any other filter, including an empty one, is cached
        // under "sent" while the filter itself still goes into the request params.
        if (filter == "Received"){
            // The "received" suffix here is the same name loadMessagesCanvasWidget uses.
            messagesCanvasListDataSource = CachedDatasource(null, api = MessagesCanvasListApi(), name = "${moduleId}received")
            messagesCanvasListDataSource.getData(
                key,
                MessagesCanvasListApi.setListParams(filter),
                forceUpdate,
                responseHandler
            )
        }else{
            messagesCanvasListDataSource = CachedDatasource(null, api = MessagesCanvasListApi(), name = "${moduleId}sent")
            messagesCanvasListDataSource.getData(
                key,
                MessagesCanvasListApi.setListParams(filter),
                forceUpdate,
                responseHandler
            )
        }
    }

    /*
   * V2 datasource implementation ends here
   */
    private lateinit var widgetDataSource : CachedDatasource<MessagesCanvasData, MessagesCanvasListApi.MessagesCanvasDataZ>
    /**
     * Hands results to the WidgetRepositoryCommunication contract rather than to LiveData. It
     * replaces widgetDataSource on every call.
     */
    fun loadMessagesCanvasWidget(key: String, contract : WidgetRepositoryCommunication, forceUpdate: Boolean){
        val responseHandler = object : CachedDatasource.ResponseHandler<MessagesCanvasData> {

            override fun onFailure(error: CachedDatasource.Error) {
                // The fully qualified name resolves to a package-level Error type, not the nested
                // Repository.Error that the other handlers post.
                contract.passWidgetFailure(com.melralor.messagescanvas.module.data.Error(error.message))
            }

            override fun onResponse(
                data: MessagesCanvasData?,
                metadata: LocalDatasource.Metadata?
            ) {
                data?.let {
                    contract.passDataToWidget(data)
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    // Refresh starts are deliberately not passed on; the widget hears only about
                    // retries, data and failures.
                    CachedDatasource.State.REFRESHING ->{

                    }
                    CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                }
            }
        }
        // Uses the "received" cache name but requests with an empty filter. In getMessageList, an
        // empty filter would go to the "sent" cache instead.
        widgetDataSource = CachedDatasource(null, api = MessagesCanvasListApi(), name = "${moduleId}received")
        widgetDataSource.getData(
            key,
            MessagesCanvasListApi.setListParams(""),
            forceUpdate,
            responseHandler
        )
    }

    /**
     * Carries only the message text from CachedDatasource.Error.
     */
    data class Error(val message: String)
}
