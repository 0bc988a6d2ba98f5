/*
 * Passes the fragments' announcement list, filter and create requests to the repository and
 * exposes the repository's LiveData for them to observe. The two MutableLiveData fields hold what
 * the repository returns at construction, so the repository and the UI read and write the same
 * objects. Load and create calls return nothing. Their data, refreshing, error and retry states
 * arrive through the observed streams.
 */
package com.melralor.announcement.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.announcement.module.data.Error
import com.melralor.announcement.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import java.sql.Timestamp

/**
 * Exposes the repository's list, filter and create-announcement state to the UI. Each observe call
 * returns the repository's LiveData directly.
 */
class AnnouncementViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * Read once, when the view model is built; the repository's mutableList is not read again
     * after that.
     */
    val announcementVMList: MutableLiveData<AnnouncementListData> = repository.mutableList

    val createAnnouncementVM: MutableLiveData<CreateAnnouncementData> =
        repository.mutableCreateAnnouncement

    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.observeListRefreshing()
    }

    fun observeListError(): LiveData<Error> {
        return repository.observeListError()
    }

    fun observeListRetry(): LiveData<Boolean> {
        return repository.observeListRetry()
    }

    fun listLastUpdate(): LiveData<Timestamp> {
        return repository.listLastUpdate
    }

    /**
     * A null or blank token loads the general list; otherwise the list of that subject.
     */
    fun getAnnouncementList(
        key: String,
        forceUpdate: Boolean,
        token: String? = null,
        annToken: String? = null
    ) {
        // A null token is sent as an empty string. For example, getAnnouncementList("k", false)
        // sends "" as the token while annToken stays null.
        repository.getAnnouncementList(key, forceUpdate, token ?: "", annToken)
    }

    fun getFilterData(key: String): FilterMutableData? {
        return repository.getFilterData(key)
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        repository.saveFilterData(key, data)
    }

    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }

    fun observeCreateAnnouncementError(): LiveData<Error> {
        return repository.observeCreateAnnouncementError()
    }

    /**
     * All six arguments reach the repository unchanged, and nothing is returned to the caller.
     */
    fun createAnnouncement(
        key: String,
        forceUpdate: Boolean,
        mooSubjectToken: String,
        announcementTitle: String,
        announcementDate: String,
        description: String
    ) {
        repository.createAnnouncement(
            key,
            forceUpdate,
            mooSubjectToken,
            announcementTitle,
            announcementDate,
            description
        )
    }
}
