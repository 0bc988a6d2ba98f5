/*
 * Exposes the repository's file list, refresh, error, retry and last-update streams to the UI and
 * forwards list requests to it, keeping no state of its own. Every method passes straight through
 * to Repository, so callers observe the LiveData and call getFilesList to start a load.
 */
package com.melralor.files.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.files.module.data.Data
import com.melralor.files.module.data.Error
import com.melralor.files.module.data.Repository
import java.sql.Timestamp

class FilesViewModel (
    private val repository: Repository
) : MooViewModel() {

    fun observeFilesVMList(): LiveData<Pair<String, Data>> {
        return repository.observeFilesList()
    }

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
     * Returned as MutableLiveData, so callers can also set the last update time.
     */
    fun listLastUpdate(): MutableLiveData<Timestamp> {
        return repository.listLastUpdate
    }

    fun getFilesList(key: String, forceUpdate: Boolean) {
        repository.getFilesList(key, forceUpdate)
    }
}
