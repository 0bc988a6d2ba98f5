/*
 * Passes each call to the Repository it is built with; observers read the repository's own
 * streams.
 */
package com.melralor.participants.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.Repository
import java.sql.Timestamp

/**
 * The participant list's streams and load call, all the repository's.
 */
class ParticipantViewModel(private val repository: Repository) : MooViewModel() {
    /**
     * Each value pairs a String with the participant Data, exactly as the repository posts it.
     */
    fun observeParticipantVMList(): LiveData<Pair<String, Data>> = repository.mutableParticipantList
    fun observeListRefreshing() = repository.observeListRefreshing()
    fun observeListError() = repository.observeListError()
    fun observeListRetry() = repository.observeListRetry()
    /**
     * The timestamp may be null.
     */
    fun listLastUpdate(): LiveData<Timestamp?> = repository.listLastUpdate

    /**
     * key, forceUpdate and filter go to the repository unchanged.
     */
    fun getParticipantList(key: String, forceUpdate: Boolean, filter: String) {
        repository.getParticipantList(key, forceUpdate, filter)
    }
}
