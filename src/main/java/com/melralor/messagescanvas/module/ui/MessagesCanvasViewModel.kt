/*
 * Exposes the messages repository to screens as a ViewModel that keeps no state of its own. It
 * covers four streams: message list, subject list, compose participant list and compose detail,
 * each with its data plus, where present, refreshing, error, retry and last-update observers. Each
 * get call only forwards its arguments and returns nothing, so screens must observe the matching
 * LiveData to see the result.
 */
package com.melralor.messagescanvas.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.messagescanvas.module.data.ComposeDetailData
import com.melralor.messagescanvas.module.data.Data
import com.melralor.messagescanvas.module.data.MessagesCanvasData
import com.melralor.messagescanvas.module.data.MessagesError
import com.melralor.messagescanvas.module.data.MessagesSendRequest
import com.melralor.messagescanvas.module.data.Repository
import com.melralor.messagescanvas.module.data.SubjectData
import java.sql.Timestamp

class MessagesCanvasViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * These are read once when the ViewModel is built and keep the repository's objects from that
     * moment, while the observe functions read the repository on every call.
     */
    val subjectVM: MutableLiveData<SubjectData> = repository.subjectList
    val lastUpdateVM: MutableLiveData<Timestamp> = repository.lastUpdate
    fun observeMessageList(): MutableLiveData<Pair<String, MessagesCanvasData>> = repository.mutableMessageList
    fun observeMessageListRefreshing() = repository.observeMessageListRefreshing()
    fun observeMessageListError() = repository.observeMessageListError()
    fun observeMessageListRetry() = repository.observeMessageListRetry()
    fun observeLastUpdateMessageList() = repository.messageListLastUpdate

    /**
     * Results arrive through observeMessageList and its refreshing, error and retry observers, not
     * as a return value.
     */
    fun getMessageList(key: String, forceUpdate: Boolean, filter: String) {
        repository.getMessageList(key, forceUpdate, filter)
    }

    fun getSubjectList(key: String, forceUpdate: Boolean) {
        repository.getSubjectList(key, forceUpdate)
    }

    /**
     * These are fields read at construction, like subjectVM; the subject list has no retry stream
     * here.
     */
    val subjectListError: SingleLiveEvent<MessagesError> = repository.subjectListError
    val subjectListRefreshing: SingleLiveEvent<Boolean> = repository.subjectListRefreshing

    fun observeParticipantVMList(): LiveData<Pair<String, Data>> = repository.mutableParticipantList
    fun observeListRefreshing() = repository.observeListRefreshing()
    fun observeListError() = repository.observeListError()
    fun observeListRetry() = repository.observeListRetry()
    fun listLastUpdate() = repository.listLastUpdate
    /**
     * The loaded participants reach screens through observeParticipantVMList, paired with a
     * String.
     */
    fun getComposeParticipantList(key: String, forceUpdate: Boolean, filter: String) {
        repository.getComposeParticipantList(key, forceUpdate, filter)
    }

    fun observeComposeDetail(): LiveData<ComposeDetailData> = repository.mutableComposeDetail
    fun observeComposeDetailRefreshing() = repository.observeComposeDetailRefreshing()
    fun observeComposeDetailError() = repository.observeComposeDetailError()
    fun observeComposeDetailRetry() = repository.observeComposeDetailRetry()

    fun getComposeDetail(
        key: String,
        forceUpdate: Boolean,
        messagesSendRequest: MessagesSendRequest
    ) {
        repository.getComposeDetail(key, forceUpdate, messagesSendRequest)
    }
}
