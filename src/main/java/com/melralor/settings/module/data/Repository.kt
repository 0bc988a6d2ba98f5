/*
 * Loads three kinds of data (the settings list, the language list and account data) through
 * per-module cached datasources and exposes each result as LiveData. Each getter builds a one-off
 * response handler that routes the datasource callbacks into its own group of five observables:
 * payload, error, refreshing, retry and last-update time. Each datasource is created lazily on
 * first use, so one that is never requested is never built. Callers observe the fields and then
 * call a getter with a cache key. Results reach observers only through the handler callbacks and
 * never as return values.
 */
package com.melralor.settings.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.myaccount.Data
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.settings.module.data.language.LanguageAPI
import com.melralor.settings.module.data.list.ListAPI
import com.melralor.settings.module.data.myAccount.MyAccountAPI
import java.sql.Timestamp

class Repository(moduleId: String) {

    /**
     * Holds the latest non-null settings payload and stays unchanged when a response carries no
     * data.
     */
    val mutableSettingsList = MutableLiveData<DataSettings>()
    val settingsListError = SingleLiveEvent<Error>()
    val settingsListRefreshing = SingleLiveEvent<Boolean>()
    val settingsListRetry = SingleLiveEvent<Boolean>()
    val listLastUpdate = MutableLiveData<Timestamp>()

    /**
     * Built on the first getSettingsList call and reused after that, bound to the moduleId given
     * at construction.
     */
    private val localDataSource by lazy {
        CachedDatasource(
            null, ListAPI(), moduleId
        )
    }

    val mutableLanguageList = MutableLiveData<DataLanguage>()
    val languageListError = SingleLiveEvent<Error>()
    val languageListRefreshing = SingleLiveEvent<Boolean>()
    val languageListRetry = SingleLiveEvent<Boolean>()
    val languageLastUpdate = MutableLiveData<Timestamp>()

    private val localDataSourceLanguage by lazy {
        CachedDatasource(
            null, LanguageAPI(), moduleId
        )
    }

    val mutableMyAccountList = MutableLiveData<Data>()
    val myAccountListError = SingleLiveEvent<Error>()
    val myAccountListRefreshing = SingleLiveEvent<Boolean>()
    val myAccountListRetry = SingleLiveEvent<Boolean>()
    val myAccountLastUpdate = MutableLiveData<Timestamp>()

    private val localDataSourceMyAccount by lazy {
        CachedDatasource(
            null, MyAccountAPI(), moduleId
        )
    }

    /**
     * The key selects the cached entry, and forceUpdate is passed straight through to the
     * datasource; the other two getters follow the same pattern with their own observables.
     */
    fun getSettingsList(key: String, forceUpdate: Boolean) {
        // LiveData values must be set on the main thread, so these callbacks have to be delivered
        // there.
        val responseHandler = object : CachedDatasource.ResponseHandler<DataSettings> {
            override fun onFailure(error: CachedDatasource.Error) {
                // Only the message text of the datasource error is carried into the new Error that
                // observers receive.
                settingsListError.value = Error(error.message)
            }

            override fun onResponse(data: DataSettings?, metadata: LocalDatasource.Metadata?) {
                // A null payload is dropped, so observers keep the previous list and timestamp; a
                // null metadata with a non-null payload still sets the timestamp to null.
                data?.let { response ->
                    mutableSettingsList.value = response
                    listLastUpdate.value = metadata?.lastUpdate
                }
            }

            // Only true is ever posted to the refreshing and retry events, and every other state
            // is ignored.
            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> settingsListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> settingsListRetry.value = true
                    else -> {}  // Not Handled
                }
            }
        }
        // The request parameters are obtained from ListAPI.setListParams on each call.
        localDataSource.getData(key, ListAPI.setListParams(), forceUpdate, responseHandler)
    }

    fun getLanguageList(key: String, forceUpdate: Boolean) {
        val responseHandler = object : CachedDatasource.ResponseHandler<DataLanguage> {
            override fun onFailure(error: CachedDatasource.Error) {
                languageListError.value = Error(error.message)
            }

            override fun onResponse(data: DataLanguage?, metadata: LocalDatasource.Metadata?) {
                data?.let { response ->
                    mutableLanguageList.value = response
                    languageLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> languageListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> languageListRetry.value = true
                    else -> {}  // Not Handled
                }
            }
        }
        localDataSourceLanguage.getData(key, LanguageAPI.setLanguageParams(), forceUpdate, responseHandler)
    }

    /**
     * Same flow as getSettingsList, except that the payload type is the account Data class
     * imported from the core UI components.
     */
    fun getMyAccountList(key: String, forceUpdate: Boolean) {
        val responseHandler = object : CachedDatasource.ResponseHandler<Data> {
            override fun onFailure(error: CachedDatasource.Error) {
                myAccountListError.value = Error(error.message)
            }

            override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                data?.let { response ->
                    mutableMyAccountList.value = response
                    myAccountLastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> myAccountListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> myAccountListRetry.value = true
                    else -> {}  // Not Handled
                }
            }
        }
        localDataSourceMyAccount.getData(key, MyAccountAPI.setMyAccountParams(), forceUpdate, responseHandler)
    }
}
