/*
 * Wraps a cached datasource for the social list and republishes its callbacks as LiveData. Each
 * getSocialList call builds a fresh handler that writes into the mutable holders. List data,
 * last-update time, errors, refreshing and retry states each go to a separate stream. Callers read
 * these streams through the observe accessors.
 */
package com.melralor.social.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.social.module.data.list.SocialListAPI

import java.sql.Timestamp

class Repository(moduleId: String) {

    val mutableSocialList = MutableLiveData<SocialData>()
    val lastUpdateList = MutableLiveData<Timestamp>()
    /**
     * The three SingleLiveEvent streams carry one-off signals rather than lasting state.
     */
    val socialListRefreshing = SingleLiveEvent<Boolean>()
    val socialListRetry = SingleLiveEvent<Boolean>()
    val socialListError = SingleLiveEvent<Error>()


    fun observeSocialList(): LiveData<SocialData> = mutableSocialList
    fun observeLastUpdateList(): LiveData<Timestamp> = lastUpdateList
    fun observeListError(): LiveData<Error> = socialListError
    fun observeListRefreshing(): LiveData<Boolean> = socialListRefreshing
    fun observeListRetry(): LiveData<Boolean> = socialListRetry

    private val socialDataSourceList: CachedDatasource<SocialData, SocialListAPI.SocialDataZ> = CachedDatasource(
        api = SocialListAPI(),
        name = "$moduleId-list"
    )

    fun getSocialList(key: String, forceUpdate: Boolean) {

        val handler: CachedDatasource.ResponseHandler<SocialData> =
            object : CachedDatasource.ResponseHandler<SocialData> {
                override fun onResponse(
                    data: SocialData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null payload keeps the previously posted list, but the timestamp is still
                    // posted, even when it is null.
                    data?.let { mutableSocialList.setValue(data) }
                    val timestamp = metadata?.lastUpdate
                    // setValue must run on the main thread, so these handler callbacks are
                    // expected to arrive there.
                    lastUpdateList.setValue(timestamp)
                }
                override fun onFailure(error: CachedDatasource.Error) {
                    socialListError.setValue(Error(error.message))
                }
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> socialListRefreshing.setValue(true)
                        // Only these two states are forwarded; every other state is dropped.
                        CachedDatasource.State.RETRYING -> socialListRetry.setValue(true)
                        else -> { }
                    }
                }
            }
        // The request parameters come from SocialListAPI.setSocialListParams(); forceUpdate is
        // passed through unchanged.
        socialDataSourceList.getData(key, SocialListAPI.setSocialListParams(), forceUpdate, handler)
    }
}
