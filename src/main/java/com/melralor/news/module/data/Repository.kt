/*
 * Requests the news list through one lazily created CachedDatasource and sends the results along
 * two paths: to the LiveData fields that screens observe, or to a WidgetRepositoryCommunication
 * contract used by widgets. Both paths build their request with ListApi.setListParams and the same
 * moduleSourceId; only getNewsList passes a token, and the widget path always passes null. Filter
 * settings are kept in a LocalDatasource whose prefix is built from moduleId. Each filter read or
 * save is mirrored into a private MutableLiveData.
 */
package com.melralor.news.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.news.module.data.list.ListApi
import com.melralor.news.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

/**
 * Repository for accessing News data
 *
 * @property moduleSourceId Id of the News service data source
 */
class Repository(private val moduleId: String, private val moduleSourceId: String? = null) {
    /**
     * Built on first access, so creating a Repository does no datasource setup; the first
     * constructor argument is passed as null.
     */
    private val localDataSource: CachedDatasource<NewsData, ListApi.NewsDataZ> by lazy {
        CachedDatasource<NewsData, ListApi.NewsDataZ>(null, ListApi(), moduleId)
    }

    /**
     * Receives each non-null NewsData from getNewsList; a null response keeps the previous value.
     */
    val mutableNewsList = MutableLiveData<NewsData>()
    /**
     * Set to true on the REFRESHING state and never reset to false in this class.
     */
    val newsListRefreshing = SingleLiveEvent<Boolean>()
    /**
     * Carries an Error built from the datasource failure message.
     */
    val newsListError = SingleLiveEvent<Error>()
    /**
     * Set to true on the RETRYING state and never reset to false in this class.
     */
    val newsListRetry = SingleLiveEvent<Boolean>()
    /**
     * Updated together with mutableNewsList, and becomes null when the response has no metadata.
     */
    val listLastUpdate = MutableLiveData<Timestamp>()

    /**
     * Holds the last filter read or saved; clearFilterData leaves it unchanged.
     */
    private val filterData = MutableLiveData<FilterMutableData?>()

    /**
     * Provides an observer for the list of News refreshing event
     *
     * @return [LiveData] indicating the refreshing state
     */
    fun observeListRefreshing(): LiveData<Boolean> = newsListRefreshing

    /**
     * Provides an observer for the list of News error event
     *
     * @return [LiveData] error response
     */
    fun observeListError(): LiveData<Error> = newsListError

    /**
     * Provides an observer for the list of News retry event
     *
     * @return [LiveData] retry state
     */
    fun observeListRetry(): LiveData<Boolean> = newsListRetry

    /**
     * Gets a list of News
     *
     * @param key Parameter used for caching response data
     * @param forceUpdate Data gets updated from api call
     */
    fun getNewsList(key: String, forceUpdate: Boolean, newsToken: String? = null) {
        // The handlers assign LiveData.value, which is only allowed on the main thread, so the
        // datasource must call them there.
        localDataSource.getData(key,
            ListApi.setListParams(moduleSourceId, newsToken),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<NewsData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    newsListError.value = Error(error.message)
                }

                // Null data is ignored, so neither the list nor the timestamp changes.
                override fun onResponse(data: NewsData?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        mutableNewsList.value = data
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                // Only REFRESHING and RETRYING produce events; every other state is dropped.
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> newsListRefreshing.value = true
                        CachedDatasource.State.RETRYING -> newsListRetry.value = true
                        else -> Unit
                    }
                }
            })
    }

    /**
     * Sends the same request as getNewsList without a token and forwards results to the contract
     * instead of LiveData; of the state updates, only RETRYING is passed on.
     */
    fun loadNewsWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        localDataSource.getData(key,
            ListApi.setListParams(moduleSourceId, null),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<NewsData> {
                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(Error(error.message))
                }

                override fun onResponse(data: NewsData?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        contract.passDataToWidget(data)
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                        else -> Unit
                    }
                }
            })
    }

    /**
     * Reads the filter under key from storage with the prefix moduleId plus an underscore (module
     * "news" gives "news_"); the mirror is updated even when the result is null.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value =
            LocalDatasource<FilterMutableData>("${moduleId}_").get(key)
        return filterData.value
    }

    /**
     * A null data argument is a no-op, so nothing is stored and nothing is removed.
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        data?.let {
            filterData.value = it
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, it)
        }
    }

    /**
     * Removes only the stored copy; a later getFilterData call then mirrors whatever the storage
     * returns for the missing key.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
}
