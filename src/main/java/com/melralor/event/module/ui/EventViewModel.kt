/*
 * Passes each call straight to the repository and keeps no state of its own, so every fragment
 * that gets this view model reads the same repository streams. The calls are grouped by feature:
 * the event list, its filter categories, registration and creation each pair a request with a data
 * stream and an error stream. The filter data calls read, save or clear a value stored under a
 * key.
 */
package com.melralor.event.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.Error
import com.melralor.event.module.data.EventCreateAPI
import com.melralor.event.module.data.EventFilterListAPI
import com.melralor.event.module.data.EventRegistrationAPI
import com.melralor.event.module.data.Repository
import java.sql.Timestamp

/**
 * Shared by the event fragments of one activity. Requests go to the repository and results come
 * back through the repository's LiveData.
 */
class EventViewModel(private val repository: Repository) : MooViewModel() {

    fun observeEventList(): LiveData<Data> = repository.observeEventList()
    fun observeLastUpdateEventList(): LiveData<Timestamp> = repository.observeLastUpdateEventList()
    fun observeListError(): SingleLiveEvent<Error> = repository.observeEventListError()
    fun observeEventListRefreshing(): SingleLiveEvent<Boolean> = repository.observeEvetListRefreshing()
    fun observeEventListRetry(): SingleLiveEvent<Boolean> = repository.observeEventListRetry()
    /**
     * eventToken defaults to null, so callers that only list events can leave it out; the other
     * arguments go through unchanged and in the same order.
     */
    fun getEventList(
        key: String,
        filterBy: EventFilterListAPI.FilterVO?,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        eventToken: String? = null
    ) = repository.getEventList(key, filterBy, forceUpdate, mooSubjectToken, eventToken)

    fun observeEventFilterList(): LiveData<EventFilterListAPI.DataF> = repository.observeEventFilterCategoryList()
    fun getFilterCategoryList(key: String, forceUpdate: Boolean) = repository.getFilterCategoryList(key, forceUpdate)

    fun observeEventRegister(): LiveData<EventRegistrationAPI.DataZ> = repository.observeEventRegister()
    fun observeEventRegisterError(): SingleLiveEvent<Error> = repository.observeEventRegisterError()
    /**
     * The event id and isRegistered are passed as given to the repository's getEventRegister.
     */
    fun eventRegister(id: String, isRegistered: Boolean) = repository.getEventRegister(id, isRegistered)

    fun observeEventCreate(): LiveData<EventCreateAPI.DataZ> = repository.observeEventCreate()
    fun observeEventCreateError(): SingleLiveEvent<Error> = repository.observeEventCreateError()
    fun eventCreate(event: EventCreateAPI.EventData) = repository.getEventCreate(event)

    /**
     * The result may be null and saveFilterData accepts null, so an absent filter is a value
     * callers must handle.
     */
    fun getFilterData(key: String): FilterMutableData? = repository.getFilterData(key)
    fun saveFilterData(key: String, data: FilterMutableData?) = repository.saveFilterData(key, data)
    fun clearFilterData(key: String) = repository.clearFilterData(key)
}
