/*
 * Passes the repository's list, error, refreshing and retry LiveData through unchanged and
 * forwards list requests to it, so observers see exactly what the repository posts. getList
 * defaults forceUpdate to false.
 */
package com.melralor.publicdashboard.module.android

import androidx.lifecycle.LiveData
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooViewModel
import com.melralor.publicdashboard.module.data.DashItem
import com.melralor.publicdashboard.module.data.Repository

class PublicDashViewModel(private val repository: Repository) : MooViewModel() {
    fun observeList(): LiveData<List<DashItem>> = repository.listData
    fun observeListError(): LiveData<Error> = repository.listError
    fun observeListRefresh(): LiveData<Boolean> = repository.listRefreshing
    fun observeListRetry(): LiveData<Boolean> = repository.listRetry
    fun getList(forceUpdate: Boolean = false) { repository.getList(forceUpdate) }
}
