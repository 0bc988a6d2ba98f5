/*
 * Loads a transcript list and a per-program transcript summary through two cached data sources and
 * republishes the results as LiveData. Each get call builds a response handler that routes data,
 * the last-update time, failures and refresh or retry states into its own section's live data and
 * one-shot events. Callers watch these through the read-only observe methods. The list and detail
 * sections share no state. Each has its own cache name derived from moduleId.
 */
package com.melralor.transcript.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.transcript.module.data.detail.TranscriptDetailApi
import com.melralor.transcript.module.data.list.TranscriptListApi
import java.sql.Timestamp

class Repository(moduleId: String) {

    /* ============== TRANSCRIPT LIST ============== */

    val mutableTranscriptList: MutableLiveData<TranscriptData> = MutableLiveData()
    /**
     * Mirrors the cache metadata's last-update time and becomes null whenever a response arrives
     * without metadata.
     */
    val lastUpdateList: MutableLiveData<Timestamp> = MutableLiveData()
    val transcriptListRefreshing: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val transcriptListRetry: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val transcriptListError: SingleLiveEvent<Error> = SingleLiveEvent()

    fun observeTranscriptList(): LiveData<TranscriptData> = mutableTranscriptList
    fun observeLastUpdateList(): LiveData<Timestamp> = lastUpdateList
    fun observeListError(): LiveData<Error> = transcriptListError
    fun observeListRefreshing(): LiveData<Boolean> = transcriptListRefreshing
    fun observeListRetry(): LiveData<Boolean> = transcriptListRetry
    /**
     * The "-list" suffix keeps this cache separate from the detail cache of the same module.
     */
    val transcriptDatasourceList : CachedDatasource<TranscriptData, TranscriptListApi.TranscriptDataZ>
            = CachedDatasource(
            api = TranscriptListApi(),
            name = "$moduleId-list"
                              )

    /**
     * Results arrive only through the handler below, never as a return value; key selects the
     * cache entry and forceUpdate is passed through unchanged.
     */
    fun getTranscriptList(key: String, forceUpdate: Boolean) {

        // The handler assigns .value directly, which LiveData only permits on the main thread, so
        // CachedDatasource must invoke these callbacks there.
        val data = object : CachedDatasource.ResponseHandler<TranscriptData> {
            override fun onResponse(data: TranscriptData?, metadata: LocalDatasource.Metadata?) {
                // A null payload leaves the previously published list in place, yet the timestamp
                // below is still overwritten.
                data?.let { mutableTranscriptList.value = it }
                lastUpdateList.value = metadata?.lastUpdate
            }

            override fun onFailure(error: CachedDatasource.Error) {
                // Only the message text survives; it is wrapped in a new Error and sent as a
                // one-shot event.
                transcriptListError.value = Error(error.message)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only REFRESHING and RETRYING produce events, and both carry true. Every other
                // state is dropped, so nothing here signals that a refresh ended.
                when(state){
                    CachedDatasource.State.REFRESHING -> transcriptListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> transcriptListRetry.value = true
                    else -> {}
                }
            }
        }

        transcriptDatasourceList.getData(key,
                TranscriptListApi.setTranscriptListParams(),
                forceUpdate,
                data)

    }

    /* ============== TRANSCRIPT DETAILS ============== */

    val mutableTranscriptDetail: MutableLiveData<SummaryData> = MutableLiveData()
    val lastUpdateDetail: MutableLiveData<Timestamp> = MutableLiveData()
    val transcriptDetailRefreshing : SingleLiveEvent<Boolean> = SingleLiveEvent()
    val transcriptDetailRetry: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val transcriptDetailError: SingleLiveEvent<Error> = SingleLiveEvent()

    fun observeTranscriptDetail(): LiveData<SummaryData> = mutableTranscriptDetail
    fun observeLastUpdateDetail(): LiveData<Timestamp> = lastUpdateDetail
    fun observeDetailError(): LiveData<Error> = transcriptDetailError
    fun observeDetailRefreshing(): LiveData<Boolean> = transcriptDetailRefreshing
    fun observeDetailRetry(): LiveData<Boolean> = transcriptDetailRetry
    /**
     * The "-detail" suffix separates this cache from the list cache of the same module.
     */
    private val transcriptDataSourceDetail : CachedDatasource<SummaryData, TranscriptDetailApi.SummaryDataZ>
            = CachedDatasource(api = TranscriptDetailApi(),
                               name = "$moduleId-detail"
    )

    fun getTranscriptDetail(key: String, forceUpdate: Boolean, program: Program) {

        val data = object : CachedDatasource.ResponseHandler<SummaryData> {
            override fun onResponse(data: SummaryData?, metadata: LocalDatasource.Metadata?) {
                // As with the list, a null summary keeps the last value while the last-update time
                // is still replaced.
                data?.let { mutableTranscriptDetail.value = it }
                lastUpdateDetail.value = metadata?.lastUpdate
            }

            override fun onFailure(error: CachedDatasource.Error) {
                transcriptDetailError.value = Error(error.message)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> transcriptDetailRefreshing.value =
                            true
                    CachedDatasource.State.RETRYING -> transcriptDetailRetry.value = true
                    else -> {
                    }
                }
            }
        }

        // The cache entry is keyed by the program's token, so each program's summary is cached
        // separately. The same program also supplies the request parameters.
        transcriptDataSourceDetail.getData(program.programContext.mooProgramToken,
                TranscriptDetailApi.setTranscriptDetailParams(program),
                forceUpdate,
                data)
    }
}
