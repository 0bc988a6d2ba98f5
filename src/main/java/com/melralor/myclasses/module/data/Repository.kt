/*
 * Loads the class list for one module through a single cached data source and sends each result
 * either to LiveData fields or to a widget callback. getMyClassesList publishes data, last-update
 * time, errors and loading states into the public fields, which the observe methods expose
 * read-only. loadMyClassesWidget passes the same source's results to a
 * WidgetRepositoryCommunication instead. Filter state lives in a LocalDatasource prefixed with the
 * module id and an underscore, mirrored in a private LiveData.
 */
package com.melralor.myclasses.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.myclasses.module.data.list.MyClassesListApi
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

public class Repository(private val moduleId: String) {

    //region MY_CLASSES_LIST
    private val myClassesListLocalDataSourceV2 by lazy {
        CachedDatasource<MyClassesData, MyClassesListApi.DataZ>(
            null, MyClassesListApi(), moduleId, true
        )
    }

    public val mutableMyClassesList: MutableLiveData<MyClassesData> = MutableLiveData()
    public val myClassesListRefreshing: SingleLiveEvent<Boolean> = SingleLiveEvent()
    public val myClassesListError: SingleLiveEvent<Error> = SingleLiveEvent()
    public val myClassesListRetry: SingleLiveEvent<Boolean> = SingleLiveEvent()
    public val myClassesListFetching: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Holds lastUpdate from the most recent non-null response and becomes null when that response
     * carries no metadata.
     */
    public val listLastUpdate: MutableLiveData<Timestamp> = MutableLiveData()
    private val filterData: MutableLiveData<FilterMutableData?> = MutableLiveData()

    /**
     * MyClassesListApi.setListParams turns week into the request parameters, and the default "0"
     * is passed to it unchanged.
     */
    public fun getMyClassesList(key: String, forceUpdate: Boolean, week: String = "0") {
        return myClassesListLocalDataSourceV2.getData(
            key, MyClassesListApi.setListParams(week),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<MyClassesData> {

                override fun onFailure(error: CachedDatasource.Error) {
                    myClassesListError.value = Error(error.message)
                }

                override fun onResponse(
                    data: MyClassesData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null payload is ignored, so the list and listLastUpdate keep their
                    // previous values rather than being cleared.
                    if (data == null) {
                        return
                    }
                    mutableMyClassesList.value = data
                    listLastUpdate.value = metadata?.lastUpdate
                }

                // Each mapped state posts only true to its own event, and states other than these
                // three are dropped.
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> myClassesListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> myClassesListRetry.value = true
                        CachedDatasource.State.FETCHING -> myClassesListFetching.value = true
                        else -> {}
                    }
                }
            })
    }
    //endregion

    //region Widget
    public fun loadMyClassesWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean,
        week: String = "0"
    ) {
        return myClassesListLocalDataSourceV2.getData(
            key, MyClassesListApi.setListParams(week),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<MyClassesData> {

                // Wraps the failure message in an Error as the list path does, but hands it to the
                // widget contract rather than to myClassesListError.
                override fun onFailure(error: CachedDatasource.Error) {
                    val myClassesError = Error(error.message)
                    contract.passWidgetFailure(myClassesError)
                }

                override fun onResponse(
                    data: MyClassesData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    if (data == null) {
                        return
                    }
                    contract.passDataToWidget(data)
                }

                // The widget hears only about retries; refreshing and fetching states are not
                // forwarded to it.
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> {}
                    }
                }
            }
        )
    }
    //endregion

    //region Filter
    public fun getFilterData(key: String): FilterMutableData? {
        // Reads the stored filter for key under the moduleId-plus-underscore prefix and caches it
        // in filterData before returning it.
        filterData.value =
            LocalDatasource<FilterMutableData>("${moduleId}_").get(key)

        return filterData.value
    }

    public fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null filter is neither stored nor mirrored, so the previously saved value stays in
        // place.
        if (data != null) {
            filterData.value = data
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, data)
        }
    }

    public fun clearFilterData(key: String) {
        return LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
    //endregion

    //region Observers
    public fun observeListRefreshing(): LiveData<Boolean> {
        return myClassesListRefreshing
    }

    public fun observeListError(): LiveData<Error> {
        return myClassesListError
    }

    public fun observeListRetry(): LiveData<Boolean> {
        return myClassesListRetry
    }
    //endregion
}
