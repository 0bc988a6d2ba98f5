/*
 * Serves the social list screen over the module repository. getSocialList starts a load, and the
 * observe methods expose the list, last update time, error, refreshing and retry streams.
 */
package com.melralor.social.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.social.module.data.Error
import com.melralor.social.module.data.Repository
import com.melralor.social.module.data.SocialData
import java.sql.Timestamp

/**
 * All state comes from the repository; each method passes calls and observers straight through.
 */
class SocialViewModel(private val repository: Repository) : MooViewModel() {

    fun observeSocialList(): LiveData<SocialData> = repository.observeSocialList()
    fun observeLastUpdateList(): LiveData<Timestamp> = repository.observeLastUpdateList()
    fun observeListError(): LiveData<Error> = repository.observeListError()
    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()
    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()

    /**
     * Nothing is returned; the outcome arrives on the observed streams, and forceUpdate is passed
     * on unchanged.
     */
    fun getSocialList(key: String, forceUpdate: Boolean) {
        repository.getSocialList(key, forceUpdate)
    }
}
