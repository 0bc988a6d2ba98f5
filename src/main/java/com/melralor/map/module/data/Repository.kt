/*
 * Fetches map data through a lazily built CachedDatasource and publishes the outcome as LiveData.
 * getMapList builds a response handler for each call. That handler pushes data and its last-update
 * time into mutableMap and listLastUpdate, and errors into listError. Refreshing and retrying
 * states go into the SingleLiveEvent fields, which callers watch through the observe methods.
 */
package com.melralor.map.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.map.module.data.list.ListApi
import java.sql.Timestamp

class Repository(private val moduleId: String) {

    /**
     * The cache name is moduleId plus "list", so module "m1" uses "m1list". Being lazy, the
     * datasource and its ListApi are built only when getMapList first runs.
     */
    private val mapLocalDataSourceV2: CachedDatasource<MapData, MapData> by lazy {
        CachedDatasource<MapData, MapData>(
            null,
            ListApi(),
            "${moduleId}list"
        )
    }

    val mutableMap = MutableLiveData<MapData>()

    val listRefreshing = SingleLiveEvent<Boolean>()
    val listError = SingleLiveEvent<Error>()
    val listRetry = SingleLiveEvent<Boolean>()

    val listLastUpdate = MutableLiveData<Timestamp>()

    fun observeListRefreshing(): LiveData<Boolean> = listRefreshing
    fun observeListError(): LiveData<Error> = listError
    fun observeListRetry(): LiveData<Boolean> = listRetry

    fun getMapList(key: String, forceUpdate: Boolean, token: String = "") {

        val responseHandler = object : CachedDatasource.ResponseHandler<MapData> {
            override fun onFailure(error: CachedDatasource.Error) {
                listError.value = Error(error.message)
            }

            override fun onResponse(data: MapData?, metadata: LocalDatasource.Metadata?) {
                // Null data leaves mutableMap and listLastUpdate unchanged, while null metadata
                // sets a null timestamp.
                if (data != null) {
                    mutableMap.value = data
                    listLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> listRefreshing.value = true
                    CachedDatasource.State.RETRYING -> listRetry.value = true
                    else -> {}
                }
            }
        }

        // With no token the caller's key is used. Otherwise the token replaces the key and is also
        // passed into the list params.
        if (token == "") {
            mapLocalDataSourceV2.getData(key, ListApi.setListParams(), forceUpdate, responseHandler)
        } else {
            mapLocalDataSourceV2.getData(token, ListApi.setListParams(token), forceUpdate, responseHandler)
        }
    }
}
