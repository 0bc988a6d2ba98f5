/*
 * Fetches a module's files list through two separately cached datasources and republishes the
 * outcome in two ways. The list screen reads LiveData streams for data, refresh, error and retry
 * events. The widget instead receives data, failures and retries through a
 * WidgetRepositoryCommunication callback. Both paths build their request params from the key with
 * ListApi.setListParams, and the only thing they share is the module id that names their caches.
 */
package com.melralor.files.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.files.module.data.list.ListApi
import com.melralor.files.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

class Repository(private val moduleId: String) {

    /**
     * Built lazily on the first getFilesList call, and its cache is named per module, so module
     * "m1" uses "m1-files-list", separate from the widget's "m1-files-widget".
     */
    private val localDataSourceForCache by lazy {
        CachedDatasource(
            api = ListApi(),
            name = "$moduleId-files-list"
        )
    }

    /**
     * Pairs each result with the key it was requested for, so observers can tell which key the
     * data belongs to.
     */
    val mutableFilesList = MutableLiveData<Pair<String, Data>>()
    val filesListRefreshing = SingleLiveEvent<Boolean>()
    val filesListError = SingleLiveEvent<Error>()
    val filesListRetry = SingleLiveEvent<Boolean>()
    /**
     * Updated only alongside a non-null response, and can become null when the response carries no
     * metadata.
     */
    val listLastUpdate = MutableLiveData<Timestamp>()

    private val filesWidgetDatasource by lazy {
        CachedDatasource(
            api = ListApi(),
            name = "$moduleId-files-widget"
        )
    }

    fun observeFilesList(): LiveData<Pair<String, Data>> = mutableFilesList
    fun observeListRefreshing(): LiveData<Boolean> = filesListRefreshing
    fun observeListError(): LiveData<Error> = filesListError
    fun observeListRetry(): LiveData<Boolean> = filesListRetry

    /**
     * forceUpdate is passed straight to the cached datasource, which decides whether to serve its
     * cache or refetch.
     */
    fun getFilesList(key: String, forceUpdate: Boolean) {
        localDataSourceForCache.getData(
            key = key,
            params = ListApi.setListParams(key),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    // A null payload leaves both the list and the last-update time unchanged.
                    if (data != null) {
                        mutableFilesList.value = Pair(key, data)
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    // Converts the datasource error into the module's Error, keeping only its
                    // message.
                    filesListError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> filesListRefreshing.value = true
                        // Any other state is ignored, and this class never sets refreshing or
                        // retry back to false.
                        CachedDatasource.State.RETRYING -> filesListRetry.value = true
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Runs the same request as getFilesList but against the widget cache, reporting to the
     * contract instead of LiveData.
     */
    fun loadFilesWidget(key:String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        filesWidgetDatasource.getData(
            key = key,
            params = ListApi.setListParams(key),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) contract.passDataToWidget(data)
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(Error(error.message))
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        // Only RETRYING is forwarded, so the widget is never told about
                        // REFRESHING.
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> {}
                    }
                }
            }
        )
    }
}
