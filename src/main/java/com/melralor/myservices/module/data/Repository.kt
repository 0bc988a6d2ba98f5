/*
 * Fetches a service list through a cached datasource and reports the results, errors and refresh
 * or retry states either into LiveData fields for a screen or to a widget contract. Both fetch
 * methods send the same list parameters built from moduleSourceId to the same datasource, which is
 * tied to moduleId. Filter data is kept apart from the list in a local datasource prefixed with
 * moduleId and an underscore, and the latest value read or saved is mirrored in a private
 * LiveData.
 */
package com.melralor.myservices.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.myservices.module.data.list.ListApi
import com.melralor.myservices.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

class Repository(
    private val moduleId: String,
    val moduleSourceId: String? = null
) {
    /**
     * Built on first use, so neither the datasource nor ListApi exists until a fetch method runs.
     */
    private val myServicesLocalDataSourceV2: CachedDatasource<MyServiceListData, ListApi.DataZ> by lazy {
        CachedDatasource(
            null,
            ListApi(),
            moduleId
        )
    }

    val mutableMyServiceList = MutableLiveData<MyServiceListData?>()
    val myServiceListRefreshing = SingleLiveEvent<Boolean>()
    val myServiceListError = SingleLiveEvent<Error>()
    val myServiceListRetry = SingleLiveEvent<Boolean>()
    val listLastUpdate = MutableLiveData<Timestamp>()
    private val filterData = MutableLiveData<FilterMutableData?>()

    fun observeListRefreshing(): LiveData<Boolean> {
        return this.myServiceListRefreshing
    }

    fun observeListError(): LiveData<Error> {
        return this.myServiceListError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return this.myServiceListRetry
    }

    /**
     * forceUpdate is passed to the datasource unchanged; a response with null data leaves both the
     * list and listLastUpdate as they were.
     */
    fun getMyServiceList(key: String, forceUpdate: Boolean) {
        myServicesLocalDataSourceV2.getData(key,
            ListApi.setListParams(sourceId = moduleSourceId),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<MyServiceListData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    myServiceListError.value = Error(error.message)
                }

                override fun onResponse(data: MyServiceListData?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        mutableMyServiceList.value = data
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are published, and nothing here sets the
                    // refreshing flag back to false.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> myServiceListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> myServiceListRetry.value = true
                        else -> {}
                    }
                }
            })

    }

    /**
     * Runs the same query as getMyServiceList but reports to the contract instead of LiveData;
     * only RETRYING is forwarded, so the widget never hears of REFRESHING.
     */
    fun loadMyServiceWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        myServicesLocalDataSourceV2.getData(key,
            ListApi.setListParams(sourceId = moduleSourceId),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<MyServiceListData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(error = Error(error.message))
                }

                override fun onResponse(data: MyServiceListData?, metadata: LocalDatasource.Metadata?) {
                    data?.let {
                        contract.passDataToWidget(data)
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> {}
                    }
                }
            })
    }

    fun getFilterData(key: String): FilterMutableData? {
        // The same "${moduleId}_" prefix is used in the save and clear methods, so all three reach
        // the same store.
        val localDS = LocalDatasource<FilterMutableData>("${moduleId}_")

        filterData.value =  localDS.get(key)

        return filterData.value

    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null filter is ignored, so the stored filter is kept; clearFilterData is the path that
        // removes it.
        if (data != null) {
            filterData.value = data
            val localDS = LocalDatasource<FilterMutableData>("${moduleId}_")
            localDS.save(key, data)
        }
    }

    fun clearFilterData(key: String) {
        val localDS = LocalDatasource<FilterMutableData>("${moduleId}_")
        // Only the stored entry is removed, and filterData keeps its last value.
        localDS.remove(key)
    }
}
