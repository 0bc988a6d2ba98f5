/*
 * Exposes the repository's service list, refresh, error, retry and last-update state as LiveData
 * for the UI, and forwards list loads and filter storage calls to it. It keeps no state of its
 * own: myServicesVMList is the repository's own LiveData instance, so values the repository posts
 * appear here directly.
 */
package com.melralor.myservices.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.myservices.module.data.MyServiceListData
import com.melralor.myservices.module.data.Repository
import java.sql.Timestamp

class MyServicesViewModel(private val repository: Repository) : MooViewModel() {
    val myServicesVMList: MutableLiveData<MyServiceListData?>
    @JvmName("myServicesVMListOf") fun getMyServicesVMList() = myServicesVMList

    init {
        myServicesVMList = repository.mutableMyServiceList
    }

    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()

    fun observeListError() = repository.observeListError()

    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()

    fun listLastUpdate(): MutableLiveData<Timestamp> = repository.listLastUpdate

    fun getMyServiceList(key: String, forceUpdate: Boolean){
        repository.getMyServiceList(key,forceUpdate)
    }

    fun getFilterData(key: String) = repository.getFilterData(key)

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
