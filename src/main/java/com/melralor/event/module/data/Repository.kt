/*
 * Fetches event lists, filter categories, event registrations, event creations and widget data
 * through CachedDatasource instances, and republishes each result to LiveData and SingleLiveEvent
 * fields. Every get or load method builds an anonymous ResponseHandler, then creates a fresh
 * CachedDatasource and calls getData with a cache key, request params, a force flag and that
 * handler. The handler's callbacks write to the fields that the observe methods return, so
 * observers should be attached before results arrive. Filter data skips the network and is read,
 * saved and removed through a LocalDatasource prefixed with the module id.
 */
package com.melralor.event.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.event.module.EventConst
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

/**
 * moduleId prefixes the list, filter and widget cache names and the LocalDatasource prefix, so
 * each moduleId gets its own entries for those.
 */
class Repository(private val moduleId: String) {

    /**
     * Reassigned on every getEventList call and holds either an EventListAPI or an
     * EventSubjectListAPI source, depending on the token passed.
     */
    private lateinit var dataSourceEventList: CachedDatasource<Data, EventListAPI.DataZ>
    private lateinit var dataSourceEventFilterCategoryList: CachedDatasource<EventFilterListAPI.DataF, EventFilterListAPI.DataFZ>
    /**
     * Public lateinit, so reading it before getEventCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var datasourceEventCreate: CachedDatasource<EventCreateAPI.DataZ, EventCreateAPI.DataZ>
    /**
     * Public lateinit, so reading it before getEventRegister has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var datasourceEventRegister: CachedDatasource<EventRegistrationAPI.DataZ, EventRegistrationAPI.DataZ>
    private lateinit var dataSourceEventWidget: CachedDatasource<Data, EventListAPI.DataZ>

    /* Event List variables*/
    val mutableEventList = MutableLiveData<Data>()
    /**
     * Written on every list response, even when the data is null, so it becomes null whenever the
     * response carries no metadata.
     */
    val lastUpdate = MutableLiveData<Timestamp>()
    /**
     * Holds a package Error built from the CachedDatasource error message.
     */
    val eventListError = SingleLiveEvent<com.melralor.event.module.data.Error>()
    /**
     * Set only to true in this class and never reset to false here.
     */
    val eventListRefreshing = SingleLiveEvent<Boolean>()
    val eventListRetry = SingleLiveEvent<Boolean>()


    /* Event filter Category variables*/
    val mutableEventFilterCategoryList = MutableLiveData<EventFilterListAPI.DataF>()
    val lastUpdateFilterCategory = MutableLiveData<Timestamp>()
    val eventFilterCategoryListError = SingleLiveEvent<EventFilterListAPI.Error>()
    val eventFilterCategoryListRefreshing = SingleLiveEvent<Boolean>()
    val eventFilterCategoryListRetry = SingleLiveEvent<Boolean>()

    /* Event Register variables */
    val mutableEventDetail = SingleLiveEvent<EventRegistrationAPI.DataZ>()
    val eventRegisterError = SingleLiveEvent<com.melralor.event.module.data.Error>()

    /* Event Create variables */
    val mutableEventCreate = SingleLiveEvent<EventCreateAPI.DataZ>()
    val eventCreateError = SingleLiveEvent<com.melralor.event.module.data.Error>()


    /*
     *  observeEventList
     *
     *  observes mutableEventList
     */
    fun observeEventList(): LiveData<Data> {
        return mutableEventList
    }

    /*
    *  observeLastUpdateEventList
    *
    *  observes lastUpdate
    */
    fun observeLastUpdateEventList(): LiveData<Timestamp> {
        return lastUpdate
    }

    /*
    *  observeEventListError
    *
    *  observes EventList error
    */
    fun observeEventListError(): SingleLiveEvent<com.melralor.event.module.data.Error> = eventListError

    /*
    *  observeEvetListRefreshing
    *
    *  observes eventList refreshing state
    */
    fun observeEvetListRefreshing(): SingleLiveEvent<Boolean> = eventListRefreshing

    /*
    *  observeEventListRetry
    *
    *  observes eventList retry state
    */
    fun observeEventListRetry(): SingleLiveEvent<Boolean> = eventListRetry
    /*
     *  getEventList
     *
     *  It makes request to Event API's, ask LocalDataSource for caches and datasource module about staleness of data.
     */

    fun getEventList(
        key: String,
        filterBy: EventFilterListAPI.FilterVO?,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        eventToken:String?
    ) {
        // One handler instance serves both branches below, so plain and subject lists publish to
        // the same fields.
        val responseHandler =
            object : CachedDatasource.ResponseHandler<Data> {

                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    // A null payload keeps the previous list in mutableEventList, while lastUpdate
                    // below is still overwritten.
                    data?.let { mutableEventList.value = it }
                    lastUpdate.value = metadata?.lastUpdate
                }

                /*
                *   onFailure
                *  Call when data call gets failed set the errors
                */
                override fun onFailure(error: CachedDatasource.Error) {
                    // Error resolves to this package's Error type, which matches the field's
                    // declared type.
                    eventListError.value = Error(error.message)
                }

                /*
                *   onUpdate
                *  Call when data call gets failed and retrying api and get the progress states
                */
                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are surfaced; every other state is dropped.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> eventListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> eventListRetry.value = true
                        else -> Unit
                    }
                }
            }

        // A blank token such as "" or "  " selects the plain event list; any other value selects
        // the subject list for that token.
        if (mooSubjectToken.isBlank()) {
            // With moduleId "m1", the cache name becomes "m1_event-list".
            dataSourceEventList =
                CachedDatasource(api = EventListAPI(), name = "${moduleId}_event-list")
            // The cache key falls back to "eventList" when eventToken is null. Otherwise the token
            // is the key and is also passed into the params.
            dataSourceEventList.getData(
                eventToken ?: "eventList",
                EventListAPI.setEventListParams(eventToken),
                forceUpdate,
                responseHandler
            )
        } else {
            dataSourceEventList =
                CachedDatasource(
                    api = EventSubjectListAPI(),
                    name = "${moduleId}_event-subject-list"
                )
            // The subject token serves as both the cache key and the request parameter, so each
            // subject is cached separately.
            dataSourceEventList.getData(
                mooSubjectToken,
                EventSubjectListAPI.setEventListParams(mooSubjectToken),
                forceUpdate,
                responseHandler
            )
        }
    }


    /*
    *  observeEventFilterCategoryList
    *
    *  observes mutableEventFilterCategoryList
    */
    fun observeEventFilterCategoryList(): LiveData<EventFilterListAPI.DataF> {
        return mutableEventFilterCategoryList
    }

    /*
     *  getFilterCategoryList
     *
     *  It makes request to Event Filter API's, ask LocalDataSource for caches and data source module about staleness of data.
     */
    fun getFilterCategoryList(key: String, forceUpdate: Boolean) {
        val responseHandler =
            object : CachedDatasource.ResponseHandler<EventFilterListAPI.DataF> {
                override fun onResponse(
                    f: EventFilterListAPI.DataF?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // As with the event list, a null payload leaves the old categories in place,
                    // but lastUpdateFilterCategory is still overwritten.
                    f?.let { mutableEventFilterCategoryList.value = it }
                    lastUpdateFilterCategory.value = metadata?.lastUpdate
                }

                /*
                *   onFailure
                *  Call when data call gets failed set the errors
                */
                override fun onFailure(error: CachedDatasource.Error) {
                    // Filter failures use EventFilterListAPI.Error, not the package Error that the
                    // other handlers use.
                    eventFilterCategoryListError.value = EventFilterListAPI.Error(error.message)
                }

                /*
                *   onUpdate
                *  Call when data call gets failed and retrying api and get the progress states
                */
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> eventFilterCategoryListRefreshing.value =
                            true
                        CachedDatasource.State.RETRYING -> eventFilterCategoryListRetry.value = true
                        else -> Unit
                    }
                }
            }
        // The cache name "${moduleId}_event-filter-list" is fixed, and the caller-supplied key
        // separates the entries within it.
        dataSourceEventFilterCategoryList =
            CachedDatasource(
                api = EventFilterListAPI(),
                name = "${moduleId}_event-filter-list"
            )
        dataSourceEventFilterCategoryList.getData(
            key, EventFilterListAPI.setEventFilterListParams(),
            forceUpdate, responseHandler
        )
    }

    /*
    *  observeEventRegister
    *
    *  observes mutableEventDetail
    */
    fun observeEventRegister(): LiveData<EventRegistrationAPI.DataZ> {
        return mutableEventDetail
    }

    /*
    *  observeEventRegisterError
    *
    *  observes eventRegisterError
    */
    fun observeEventRegisterError(): SingleLiveEvent<com.melralor.event.module.data.Error> =
        eventRegisterError

    /*
     *  getEventRegister
     *
     *  It makes request to Event Register API's, ask LocalDataSource for caches and datasource module about staleness of data.
     */

    fun getEventRegister(id: String, isRegistered: Boolean) {
        // The registration handler ignores metadata and progress states. Only the payload and the
        // failure reach observers.
        val responseHandler =
            object : CachedDatasource.ResponseHandler<EventRegistrationAPI.DataZ> {

                override fun onResponse(
                    z: EventRegistrationAPI.DataZ?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    z?.let { mutableEventDetail.value = it }
                }

                /*
                *   onFailure
                *  Call when data call gets failed set the errors
                */
                override fun onFailure(error: CachedDatasource.Error) {
                    eventRegisterError.value = Error(error.message)
                }

                // Left empty, so refreshing and retrying during registration are not reported.
                override fun onUpdate(state: CachedDatasource.State) {
                }
            }
        // The name "event-Register" carries no moduleId prefix, unlike the list caches, so every
        // Repository uses the same name.
        datasourceEventRegister =
            CachedDatasource(api = EventRegistrationAPI(), name = "event-Register")
        // forceUpdate is always true here. The event id is both the cache key and a parameter
        // alongside the isRegistered flag.
        datasourceEventRegister.getData(
            id, EventRegistrationAPI.setEventRegistrationParams(
                id, isRegistered
            ),
            true, responseHandler
        )
    }

    /*
    *  observeEventCreate
    *
    *  observes mutableEventCreate
    */
    fun observeEventCreate(): LiveData<EventCreateAPI.DataZ> {
        return mutableEventCreate
    }

    /*
    *  observeEventCreateError
    *
    *  observes eventCreateError
    */
    fun observeEventCreateError(): SingleLiveEvent<com.melralor.event.module.data.Error> =
        eventCreateError

    /*
     *  getEventCreate
     *
     *  It makes request to Event Create API's, ask LocalDataSource for caches and datasource module about staleness of data.
     */
    fun getEventCreate(event: EventCreateAPI.EventData) {
        val responseHandler =
            object : CachedDatasource.ResponseHandler<EventCreateAPI.DataZ> {

                override fun onResponse(
                    z: EventCreateAPI.DataZ?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null payload publishes nothing, so observers only hear of a creation when
                    // data comes back.
                    z?.let { mutableEventCreate.value = it }
                }

                /*
                *   onFailure
                *  Call when data call gets failed set the errors
                */
                override fun onFailure(error: CachedDatasource.Error) {
                    eventCreateError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                }
            }
        // Like the registration source, this name has no moduleId prefix.
        datasourceEventCreate =
            CachedDatasource(api = EventCreateAPI(), name = "event-Create")

        // The cache key is the event's mooSubjectToken, and forceUpdate is always true, so each
        // create call goes out as a fresh request.
        datasourceEventCreate.getData(
            event.mooSubjectToken, EventCreateAPI.setEventCreateParams(
                event.mooSubjectToken, event.eventTitle, event.startDate,
                event.endDate, event.description
            ),
            true, responseHandler
        )
    }

    /*
     *  loadEventWidget
     *
     *  It makes request to Event API's, ask LocalDataSource for caches and datasource module about staleness of data.
     */

    fun loadEventWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean,
        token: String = ""
    ) {
        // Widget results go to the caller's WidgetRepositoryCommunication contract, not to
        // LiveData. REFRESHING is ignored, and only RETRYING is forwarded.
        val responseHandler =
            object : CachedDatasource.ResponseHandler<Data> {

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(
                        com.melralor.event.module.data.Error(
                            error.message
                        )
                    )
                }

                override fun onResponse(
                    data: Data?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null payload is not passed to the widget at all.
                    data?.let {
                        contract.passDataToWidget(it)
                    }

                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> Unit
                    }
                }

            }
        // A key equal to EventConst.eventWidget.name loads the general event list. Any other key
        // loads the subject widget, and in that case the key itself is not used.
        if (key == EventConst.eventWidget.name) {
            dataSourceEventWidget =
                CachedDatasource(api = EventListAPI(), name = "${moduleId}_event_widget")
            // The caller's key is the cache key, and the params are built with a null token, the
            // same as the tokenless event list.
            dataSourceEventWidget.getData(
                key,
                EventListAPI.setEventListParams(null),
                forceUpdate,
                responseHandler
            )
        } else {
            dataSourceEventWidget =
                CachedDatasource(
                    api = EventSubjectWidgetAPI(),
                    name = "${moduleId}_event_subject_widget"
                )
            // token is both the cache key and the parameter. It defaults to "", so omitting it
            // caches under an empty key.
            dataSourceEventWidget.getData(
                token,
                EventSubjectWidgetAPI.setEventWidgetParams(token),
                forceUpdate,
                responseHandler
            )
        }
    }

    /*
     *  getFilterData
     *
     *  reads the filter data stored under key from the local data source
     */
    private val filterData = MutableLiveData<FilterMutableData>()
    /**
     * Builds a new LocalDatasource with the "${moduleId}_" prefix on each call. Whatever get
     * returns, including null, overwrites filterData and is returned.
     */
    fun getFilterData(key: String): FilterMutableData? {

        filterData.value =
            LocalDatasource<FilterMutableData>("${moduleId}_").get(key)

        return filterData.value
    }

    /*
     *  saveFilterData
     *
     *  saves filter data under key to the local data source
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null argument is a no-op: nothing is saved and any stored value stays. Use
        // clearFilterData to delete.
        if (data != null) {
            filterData.value = data
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, data)

        }
    }

    /*
     *  clearFilterData
     *
     *  removes the filter data stored under key from the local data source
     */
    fun clearFilterData(key: String) {
        // Removes only the stored entry; filterData keeps whatever value it last held.
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
}
