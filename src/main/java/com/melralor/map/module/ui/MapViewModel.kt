/*
 * A thin view model that hands list loading to the repository and exposes the repository's
 * LiveData streams for refresh state, errors, retry and last update, so the UI observes repository
 * state directly.
 */
package com.melralor.map.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.map.module.data.Error
import com.melralor.map.module.data.MapData
import com.melralor.map.module.data.Repository
import java.sql.Timestamp

class MapViewModel(private val repository: Repository) : MooViewModel() {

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
     * Holds the repository's own mutableMap object, so values the repository sets on it appear
     * here.
     */
    val mapVMList: MutableLiveData<MapData> = repository.mutableMap

    fun listLastUpdate(): MutableLiveData<Timestamp> {
        return repository.listLastUpdate
    }

    fun getMapList(key: String, forceUpdate: Boolean) {
        repository.getMapList(key, forceUpdate)
    }

    /**
     * Forwards to the repository's three-argument getMapList, passing the token along.
     */
    fun getMapDetail(key: String, forceUpdate: Boolean, token: String) {
        repository.getMapList(key, forceUpdate, token)
    }
}
