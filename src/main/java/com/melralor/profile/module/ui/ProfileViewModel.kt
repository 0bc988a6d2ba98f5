/*
 * Hands each call to the Repository given at construction. There are three groups: loading the
 * profile list, updating profile sections, and uploading or cancelling a profile image. Each group
 * exposes its result and its error as the repository's LiveData, typed read-only here.
 */
package com.melralor.profile.module.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.profile.module.data.Error
import com.melralor.profile.module.data.ImageUpdate
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.Repository
import com.melralor.profile.module.data.update.ProfileUpdateAPI
import java.sql.Timestamp

/**
 * Exposes the repository's profile state to the My profile and edit screens.
 */
class ProfileViewModel(
    private val repository: Repository
) : MooViewModel() {

    fun getProfileList(forceUpdate: Boolean) = repository.getProfileList(forceUpdate)
    fun observeProfileList(): LiveData<ProfileListData> = repository.observeProfileList()
    fun observeListError(): LiveData<Error> = repository.observeListError()
    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()
    fun observeLastUpdateList(): LiveData<Timestamp> = repository.observeLastUpdateList()

    /**
     * Copies param into a new mutable list, so the repository can change that list without
     * affecting the caller's.
     */
    fun profileUpdate(param: List<ProfileInfo>, key: String) = repository.profileUpdate(param.toMutableList(), key)
    fun observeProfileUpdate(): LiveData<ProfileUpdateAPI.ProfileDataZ> = repository.observeProfileUpdate()
    fun observeProfileUpdateError(): LiveData<Error> = repository.observeProfileUpdateError()

    /**
     * A suspend function, so it must be called from a coroutine.
     */
    suspend fun profileImageUpdate(fileName: String, imageUri: Uri, key: String) =
        repository.profileImageUpdate(fileName, imageUri, key)
    fun observeProfileImageUpdate(): LiveData<ImageUpdate> = repository.observeProfileImageUpdate()
    fun observeProfileImageUpdateError(): LiveData<Error> = repository.observeProfileImageUpdateError()

    fun cancelImageRequest() = repository.cancelImageRequest()
    /**
     * Reads the repository's cancelImageRequest property, which is a different member from the
     * cancelImageRequest() function called above.
     */
    fun observeCancelImageRequest(): LiveData<ImageUpdate> = repository.cancelImageRequest
    fun observeCancelImageRequestError(): LiveData<Error> = repository.cancelImageRequestError
}
