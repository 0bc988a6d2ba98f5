/*
 * Passes the repository's bookings list, refresh flag, error, retry flag and last update time to
 * observers as LiveData, and forwards list requests to the repository. It keeps no state besides
 * the repository; getBookingsList returns nothing and hands its key and forceUpdate flag on
 * unchanged.
 */
package com.melralor.bookings.module.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.bookings.module.data.Data
import com.melralor.bookings.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import java.sql.Timestamp

class BookingsViewModel(private val repository: Repository): MooViewModel() {

    fun observeBookingsList(): LiveData<Pair<String, Data>>
            = repository.mutableBookingsList

    fun observeListRefreshing(): LiveData<Boolean>
            = repository.observeListRefreshing()

    fun observeListError(): LiveData<Repository.Error>
            = repository.observeListError()

    fun observeListRetry(): LiveData<Boolean>
            = repository.observeListRetry()

    fun observeListLastUpdate(): MutableLiveData<Timestamp>
            = repository.listLastUpdate


    fun getBookingsList(key: String, forceUpdate: Boolean) {
        repository.getBookingsList(key, forceUpdate)
    }


}
