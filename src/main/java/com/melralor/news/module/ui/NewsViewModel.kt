/*
 * Delegates every call to the Repository it is given. Loads go through getNewsList, results arrive
 * on the repository's streams, and filter data is read, saved and cleared per key.
 */
package com.melralor.news.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.news.module.data.Error
import com.melralor.news.module.data.NewsData
import com.melralor.news.module.data.Repository
import java.sql.Timestamp

/**
 * Exposes the repository's news list and filter state to the UI. Each observe call returns the
 * repository's LiveData directly.
 */
class NewsViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * Read once at construction, so this holds the MutableLiveData instance the repository had
     * then. Posting to it updates the repository's list as well.
     */
    val newsVMList: MutableLiveData<NewsData> = repository.mutableNewsList

    /**
     * Without this name, the function would clash on the JVM with the getter getNewsVMList
     * generated for the newsVMList property.
     */
    @JvmName("newsVMListOf")
    fun getNewsVMList() = newsVMList

    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.observeListRefreshing()
    }

    fun observeListError(): LiveData<Error> {
        return repository.observeListError()
    }

    fun observeListRetry(): LiveData<Boolean> {
        return repository.observeListRetry()
    }

    /**
     * Typed as read-only LiveData, so callers here cannot set the timestamp.
     */
    fun listLastUpdate(): LiveData<Timestamp> {
        return repository.listLastUpdate
    }

    /**
     * token is null when omitted; key and forceRefresh are passed to the repository unchanged.
     */
    fun getNewsList(key: String, forceRefresh: Boolean, token: String? = null) {
        repository.getNewsList(key, forceRefresh, token)
    }

    fun getFilterData(key: String): FilterMutableData? {
        return repository.getFilterData(key)
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }
}
