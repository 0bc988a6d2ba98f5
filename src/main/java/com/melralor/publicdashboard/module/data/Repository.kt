/*
 * Wraps a cached datasource for one module's dashboard list and turns its callback results into
 * LiveData fields that observers read. Calling getList starts a load. A non-null response
 * publishes the item list, a failure publishes an Error built from its message, and the refreshing
 * or retrying states each publish true.
 */
package com.melralor.publicdashboard.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.error.Error
import com.melralor.core.utils.SingleLiveEvent

class Repository(private val moduleId: String) {

    /**
     * The cache name includes the module id, so each module gets its own name; for example, module
     * "news" uses "news_list".
     */
    private val datasource = CachedDatasource<DashList, DashList>(
        api = ListApi(),
        name = "${moduleId}_list"
    )

    val listData = MutableLiveData<List<DashItem>>()
    val listError: MutableLiveData<Error> = SingleLiveEvent()
    val listRefreshing = SingleLiveEvent<Boolean>()
    val listRetry = SingleLiveEvent<Boolean>()

    fun getList(forceUpdate: Boolean) {
        datasource.getData(
            key = "list",
            params = ListApi.setListParams(),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<DashList> {
                override fun onResponse(response: DashList?, metadata: LocalDatasource.Metadata?) {
                    // A null response leaves the previously published list unchanged rather than
                    // clearing it.
                    response?.let { listData.value = it.list }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    listError.value = Error(error.message)
                }

                // Only the REFRESHING and RETRYING states produce output; every other state is
                // ignored.
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> listRefreshing.value = true
                        CachedDatasource.State.RETRYING -> listRetry.value = true
                        else -> {} // do nothing
                    }
                }
            })
    }
}
