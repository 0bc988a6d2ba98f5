/*
 * Fetches announcement lists, dashboard and subject widgets, and announcement creations through
 * CachedDatasource instances, and keeps filter state in a LocalDatasource. Each fetch method
 * builds its own ResponseHandler and then calls getData on the datasource it picked. List and
 * create results, failures and REFRESHING/RETRYING states go into LiveData and SingleLiveEvent
 * fields, which observers read through the observe methods. Widget results go straight to the
 * caller's WidgetRepositoryCommunication contract. The API class is chosen by whether the token is
 * blank (lists) or whether the key matches the dashboard template (widgets), and each cache name
 * is moduleId plus a fixed suffix.
 */
package com.melralor.announcement.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.createAnnouncement.CreateAnnouncementApi
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.announcement.module.data.subjectList.SubjectListApi
import com.melralor.announcement.module.data.subjectWidget.SubjectWidgetApi
import com.melralor.announcement.module.data.widget.WidgetApi
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import java.sql.Timestamp

/**
 * sourceId is optional; when it is null, the list params get null and the dashboard widget cache
 * key drops its suffix.
 */
class Repository(private val moduleId: String, private val sourceId: String? = null) {
    /**
     * Re-created on every getAnnouncementList call, so it only ever refers to the datasource of
     * the latest request.
     */
    private lateinit var listLocalDataSource: CachedDatasource<AnnouncementListData, ListApi.DataZ>
    private lateinit var widgetDataSource: CachedDatasource<AnnouncementListData, ListApi.DataZ>
    /**
     * Holds the latest non-null list; a null response leaves the previous value in place.
     */
    val mutableList = MutableLiveData<AnnouncementListData>()

    val listRefreshing = SingleLiveEvent<Boolean>()

    val listError = SingleLiveEvent<Error>()

    val listRetry = SingleLiveEvent<Boolean>()

    /**
     * Null whenever the datasource delivers data without metadata.
     */
    val listLastUpdate = MutableLiveData<Timestamp>()

    /**
     * Mirrors whatever filter was last read or saved through getFilterData or saveFilterData.
     */
    private val filterData = MutableLiveData<FilterMutableData>()

    fun observeListRefreshing(): LiveData<Boolean> {
        return listRefreshing
    }

    fun observeListError(): LiveData<Error> {
        return listError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return listRetry
    }

    fun getAnnouncementList(
        key: String,
        forceUpdate: Boolean,
        token: String,
        annToken: String?
    ) {
        val callBack = object : CachedDatasource.ResponseHandler<AnnouncementListData> {
            override fun onResponse(
                data: AnnouncementListData?,
                metadata: LocalDatasource.Metadata?
            ) {
                // listLastUpdate is only touched together with the list, so the two stay in step.
                data?.let {
                    mutableList.value = data
                    listLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                listError.value = Error(error.message)
            }

            // Only REFRESHING and RETRYING reach observers; any other state is dropped.
            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> listRefreshing.value = true
                    CachedDatasource.State.RETRYING -> listRetry.value = true
                    else -> {}
                }
            }
        }

        // Blank token selects the general list. For example, moduleId "ann", token "" and annToken
        // null give cache "annList" and key "announcementList". A non-blank token "t1" gives cache
        // "annSubjectList" and key "t1".
        if (token.isBlank()) {
            listLocalDataSource = CachedDatasource(null, ListApi(), moduleId + "List")
            listLocalDataSource.getData(
                annToken ?: "announcementList",
                ListApi.setListParams(sourceId, annToken),
                forceUpdate,
                callBack
            )
        } else {
            listLocalDataSource = CachedDatasource(null, SubjectListApi(), moduleId + "SubjectList")
            listLocalDataSource.getData(
                token,
                SubjectListApi.setListParams(token),
                forceUpdate,
                callBack
            )
        }
    }

    /**
     * Unlike the list path, results are pushed to the contract, and REFRESHING is not reported at
     * all.
     */
    fun loadAnnouncementWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean,
        token:String = ""
    ) {
        val callBack = object : CachedDatasource.ResponseHandler<AnnouncementListData> {
            override fun onResponse(
                data: AnnouncementListData?,
                metadata: LocalDatasource.Metadata?
            ) {
                data?.let {
                    contract.passDataToWidget(data)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(Error(error.message))
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                    else -> {}
                }
            }
        }

        // Any key other than the dashboard template name falls to SubjectWidgetApi with token,
        // which defaults to "".
        if (key == Templates.dashboardWidget.name) {
            widgetDataSource = CachedDatasource(null, WidgetApi(), moduleId + "Widget")
            // With sourceId "42" and key K the cache key becomes "K42", so each source keeps its
            // own widget entry.
            with(sourceId) {
                if(this != null){
                    widgetDataSource.getData(
                        key + sourceId,
                        WidgetApi.setWidgetParams(sourceId),
                        forceUpdate,
                        callBack
                    )
                } else {
                    // Null sourceId uses the bare key and passes null to setWidgetParams.
                    widgetDataSource.getData(
                        key,
                        WidgetApi.setWidgetParams(sourceId),
                        forceUpdate,
                        callBack
                    )
                }
            }
        } else {
            widgetDataSource = CachedDatasource(
                null,
                SubjectWidgetApi(),
                moduleId + "SubjectWidget"
            )

            widgetDataSource.getData(
                token,
                SubjectWidgetApi.setWidgetParams(token),
                forceUpdate,
                callBack
            )
        }
    }

    /**
     * Reads from storage prefixed moduleId + "_", caches the result in filterData and returns it,
     * including a null result.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value = LocalDatasource<FilterMutableData>(moduleId + "_").get(key)
        return filterData.value
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null filter is ignored: nothing is saved and nothing stored is cleared.
        if (data != null) {
            filterData.value = data
            LocalDatasource<FilterMutableData>(moduleId + "_").save(key, data)
        }
    }

    /**
     * Only the stored entry is removed; filterData keeps its last value until the next get or
     * save.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>(moduleId + "_").remove(key)
    }

    /**
     * Built on first use by createAnnouncement and reused afterwards, with plain moduleId as its
     * cache name.
     */
    private val createAnnouncementLocalDataSourceV2 by lazy {
        CachedDatasource<CreateAnnouncementData, CreateAnnouncementData>(
            null,
            CreateAnnouncementApi(),
            moduleId,
            false
        )
    }

    fun observeCreateAnnouncementRefreshing(): LiveData<Boolean> {
        return createAnnouncementRefreshing
    }

    fun observeCreateAnnouncementError(): LiveData<Error> {
        return createAnnouncementError
    }

    fun observeCreateAnnouncementRetry(): LiveData<Boolean> {
        return createAnnouncementRetry
    }

    /**
     * A single event, so a created announcement is delivered once rather than replayed to new
     * observers.
     */
    val mutableCreateAnnouncement = SingleLiveEvent<CreateAnnouncementData>()

    val createAnnouncementRefreshing = SingleLiveEvent<Boolean>()
    val createAnnouncementError = SingleLiveEvent<Error>()
    val createAnnouncementRetry = SingleLiveEvent<Boolean>()

    // Always forces a fetch; forceUpdate is not used.
    fun createAnnouncement(
        key: String,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        announcementTitle: String,
        announcementDate: String,
        description: String
    ) {
        val callBack = object : CachedDatasource.ResponseHandler<CreateAnnouncementData> {
            override fun onResponse(
                data: CreateAnnouncementData?,
                metadata: LocalDatasource.Metadata?
            ) {
                // A null response produces no event, so observers hear nothing unless an error or
                // state update fires.
                data?.let { item ->
                    mutableCreateAnnouncement.value = item
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                createAnnouncementError.value = Error(error.message)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> createAnnouncementRefreshing.value = true
                    CachedDatasource.State.RETRYING -> createAnnouncementRetry.value = true
                    else -> {}
                }
            }

        }
        createAnnouncementLocalDataSourceV2.getData(
            key,
            CreateAnnouncementApi.setListParams(
                mooSubjectToken,
                announcementTitle,
                announcementDate,
                description
            ),
            true,
            callBack
        )
    }
}
