/*
 * Passes the transcript list and detail screens' requests and observations straight to one
 * Repository, with no state or logic of its own. The two screens have parallel streams for
 * content, last-update timestamp, error, refreshing flag and retry flag. A get call only asks the
 * repository to load, and results reach the UI solely through those streams.
 */
package com.melralor.transcript.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.transcript.module.data.Error
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.Repository
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.data.TranscriptData
import java.sql.Timestamp

/**
 * Exposes the repository's list and detail state to the UI. Each observe call returns the
 * repository's LiveData directly.
 */
class TranscriptViewModel(private val repository: Repository) : MooViewModel() {

    fun observeTranscriptList(): LiveData<TranscriptData> = repository.observeTranscriptList()
    fun observeLastUpdateList(): LiveData<Timestamp> = repository.observeLastUpdateList()
    fun observeListError(): LiveData<Error> = repository.observeListError()
    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()
    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()

    /**
     * key and forceUpdate go to the repository unchanged. What forceUpdate skips or repeats is
     * decided there.
     */
    fun getTranscriptList(key: String, forceUpdate: Boolean) {
        repository.getTranscriptList(key, forceUpdate)
    }

    fun observeTranscriptDetail(): LiveData<SummaryData> = repository.observeTranscriptDetail()
    fun observeLastUpdateDetail(): LiveData<Timestamp> = repository.observeLastUpdateDetail()
    fun observeDetailError(): LiveData<Error> = repository.observeDetailError()
    fun observeDetailRefreshing(): LiveData<Boolean> = repository.observeDetailRefreshing()
    fun observeDetailRetry(): LiveData<Boolean> = repository.observeDetailRetry()

    /**
     * Unlike the list request, the detail request also carries the Program the summary was opened
     * for.
     */
    fun getTranscriptDetail(key: String, forceUpdate: Boolean, program: Program) {
        repository.getTranscriptDetail(key, forceUpdate, program)
    }
}
