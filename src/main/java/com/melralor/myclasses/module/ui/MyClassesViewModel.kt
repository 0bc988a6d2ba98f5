/*
 * Passes the UI's calls to the Repository it is built with and returns the repository's own
 * LiveData, so screens and repository share one state. Load calls return nothing; their results
 * reach the UI through those streams.
 */
package com.melralor.myclasses.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.Repository
import java.sql.Timestamp

class MyClassesViewModel(private val repository: Repository) : MooViewModel() {

    fun getMyClassesVMList(): LiveData<MyClassesData> = repository.mutableMyClassesList

    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()

    fun observeListError() = repository.observeListError()

    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()

    /**
     * Returns the repository's mutable holder itself, so a caller that sets a value here changes
     * the repository's value.
     */
    fun listLastUpdate(): MutableLiveData<Timestamp> = repository.listLastUpdate

    /**
     * When week is omitted it is the string "0"; key and forceUpdate go to the repository
     * unchanged.
     */
    fun getMyClassesList(key: String, forceUpdate: Boolean, week: String = "0") {
        repository.getMyClassesList(key, forceUpdate, week)
    }

    fun getFilterData(key: String) = repository.getFilterData(key)

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
