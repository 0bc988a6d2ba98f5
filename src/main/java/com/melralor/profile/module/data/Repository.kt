/*
 * Connects the profile screens to cached remote data by turning datasource callbacks into LiveData
 * values. Each public request builds an anonymous ResponseHandler and hands it to one of several
 * CachedDatasource instances, each keyed from moduleId. The handler then writes the result, error
 * or state into the matching observable field. The header widget's contract is stored by
 * getProfileAfterLogin and reused later: list, profile and image requests re-request the widget
 * only once that contract has been set. Image update and cancel also re-fetch the profile list, so
 * their observers see fresh list data.
 */
package com.melralor.profile.module.data

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.profile.module.ProfileConst
import com.melralor.profile.module.data.headerWidget.HeaderWidgetAPI
import com.melralor.profile.module.data.image.ImageCancelApi
import com.melralor.profile.module.data.image.ImageUploadApi
import com.melralor.profile.module.data.list.ProfileListAPI
import com.melralor.profile.module.data.update.ProfileUpdateAPI
import com.melralor.profile.widget.WidgetRepositoryCommunication

import java.sql.Timestamp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Repository(private val moduleId: String) {
    /**
     * Only getProfileAfterLogin assigns this; every other reader checks isInitialized first,
     * because reading it earlier would throw.
     */
    private lateinit var contract: WidgetRepositoryCommunication
    /**
     * Runs on Dispatchers.Main, so coroutines launched here can call setValue on LiveData, which
     * must happen on the main thread.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Replaced with a new instance on every getProfileAfterLogin call instead of being built once.
     */
    private lateinit var widgetDataSource: CachedDatasource<ProfileWidgetData, HeaderWidgetAPI.ProfileDataZ>

    val mutableProfileList = MutableLiveData<ProfileListData>()
    val lastUpdateList = MutableLiveData<java.sql.Timestamp>()
    fun observeProfileList(): LiveData<ProfileListData> = mutableProfileList
    fun observeLastUpdateList(): LiveData<Timestamp> = lastUpdateList

    val profileListRefreshing = SingleLiveEvent<Boolean>()
    val profileListRetry = SingleLiveEvent<Boolean>()
    val profileListError = SingleLiveEvent<Error>()
    fun observeListError(): LiveData<Error> = profileListError
    fun observeListRefreshing(): LiveData<Boolean> = profileListRefreshing
    fun observeListRetry(): LiveData<Boolean> = profileListRetry
    /**
     * The cache key comes from the module id, e.g. moduleId "p1" gives "p1-list", so separate
     * Repository instances keep separate caches.
     */
    private val profileDatasourceList = CachedDatasource<ProfileListData,
            ProfileListAPI.ProfileListDataZ>(
        null, ProfileListAPI(), "$moduleId-list"
    )

    /**
     * forceUpdate only affects the list request; the widget refresh that follows always forces.
     */
    fun getProfileList(forceUpdate: Boolean) {
        val response = object :
            CachedDatasource.ResponseHandler<ProfileListData> {
            override fun onResponse(
                z: ProfileListData?,
                metadata: LocalDatasource.Metadata?
            ) {
                if (z != null) {
                    mutableProfileList.value = z
                }
                // Assigned even when z is null, so a response without metadata pushes null to
                // lastUpdateList observers.
                val lastUpdate = metadata?.lastUpdate
                lastUpdateList.value = lastUpdate
            }

            override fun onFailure(error: CachedDatasource.Error) {
                profileListError.value = Error(error.message)

            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only REFRESHING and RETRYING reach observers, and only as true; nothing here
                // ever sets these events back to false.
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        profileListRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        profileListRetry.value = true
                    }
                    else -> {
                    }
                }
            }
        }
        profileDatasourceList.getData(
            "profile",
            ProfileListAPI.setProfileListParams(),
            forceUpdate,
            response
        )
        val widgetKey= ProfileConst.widget.name
        // contract is set by getProfileAfterLogin (the header widget); until then there is no
        // widget to refresh.
        if (::contract.isInitialized) getProfileAfterLogin(widgetKey, contract,true)
    }

    fun getProfileAfterLogin(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        // Stored so that later list, update and image calls can refresh the same widget without
        // being passed the contract again.
        this.contract = contract
        val response = object :
            CachedDatasource.ResponseHandler<ProfileWidgetData> {
            override fun onResponse(
                z: ProfileWidgetData?,
                metadata: LocalDatasource.Metadata?
            ) {
                if (z != null) {
                    contract.passDataToWidget(z)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(WidgetError(error.message))
            }

            override fun onUpdate(state: CachedDatasource.State) {
                if (state == CachedDatasource.State.RETRYING) {
                    contract.passWidgetRetry()
                }
            }
        }
        // The key has no separator, e.g. "p1HeaderWidget", unlike the "-list" style keys.
        widgetDataSource = CachedDatasource(null, HeaderWidgetAPI(), "${moduleId}HeaderWidget")
        // The caller's key is used as the request key, and other methods pass
        // ProfileConst.widget.name for it.
        widgetDataSource.getData(
            key,
            HeaderWidgetAPI.setWidgetParams(),
            forceUpdate,
            response
        )
    }

    val mutableProfileUpdate = MutableLiveData<ProfileUpdateAPI.ProfileDataZ>()
    fun observeProfileUpdate(): LiveData<ProfileUpdateAPI.ProfileDataZ> = mutableProfileUpdate
    val profileUpdateError = SingleLiveEvent<Error>()
    fun observeProfileUpdateError(): LiveData<Error> = profileUpdateError

    private val profileUpdateDataSource = CachedDatasource<ProfileUpdateAPI.ProfileDataZ,
            ProfileUpdateAPI.ProfileDataZ>(
        null, ProfileUpdateAPI(), "$moduleId-profileUpdate", false
    )

    /**
     * Always forces a network request. On success it refreshes the widget but not the profile
     * list.
     */
    fun profileUpdate(param: MutableList<ProfileInfo>, key: String) {
        val response = object :
            CachedDatasource.ResponseHandler<ProfileUpdateAPI.ProfileDataZ> {
            override fun onResponse(
                z: ProfileUpdateAPI.ProfileDataZ?,
                metadata: LocalDatasource.Metadata?
            ) {
                if (z != null) {
                    mutableProfileUpdate.value = z
                    val widgetKey= ProfileConst.widget.name
                    // Skipped when no widget has registered, so the update still succeeds without
                    // a header widget.
                    if (::contract.isInitialized) getProfileAfterLogin(widgetKey, contract,true)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                profileUpdateError.value = Error(error.message)

            }

            override fun onUpdate(state: CachedDatasource.State) {
            }
        }
        profileUpdateDataSource.getData(
            key,
            ProfileUpdateAPI.setParams(param),
            true,
            response
        )
    }

    val mutableProfileImageUpdate = MutableLiveData<ImageUpdate>()
    fun observeProfileImageUpdate(): LiveData<ImageUpdate> = mutableProfileImageUpdate
     /**
      * Returns the same event as observeProfileUpdateError, so observers of either one receive
      * both profile-update and image-upload failures.
      */
     fun observeProfileImageUpdateError(): LiveData<Error> = profileUpdateError

    private val profileImageUpdateDataSource = CachedDatasource<ImageUpdate,
            ImageUpdate>(
        null, ImageUploadApi(), "$moduleId-profileImageUpdate", false
    )

    /**
     * Unlike the other handlers, this one wraps each LiveData write in mainScope.launch, so the
     * write runs on the main thread whatever thread delivers the callback.
     */
    suspend fun profileImageUpdate(fileName: String, imageUri: Uri, key: String) {
        val response = object :
            CachedDatasource.ResponseHandler<ImageUpdate> {
            override fun onResponse(
                z: ImageUpdate?,
                metadata: LocalDatasource.Metadata?
            ) {
                if (z != null) {
                    mainScope.launch {
                        mutableProfileImageUpdate.value = z
                        // getProfileList(true) also requests the widget when a contract exists,
                        // before the explicit widget request below.
                        getProfileList(true)
                        val widgetKey= ProfileConst.widget.name
                        if (::contract.isInitialized) getProfileAfterLogin(widgetKey, contract, true)
                    }

                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                mainScope.launch {
                    profileUpdateError.value = Error(error.message)
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
            }
        }
        profileImageUpdateDataSource.getData(
            key,
            ImageUploadApi.setParams(fileName, imageUri),
            true,
            response
        )
    }

    /**
     * Its key uses an underscore, e.g. "p1_imageCancel", unlike the hyphenated update keys.
     */
    private val cancelImageRequestDs = CachedDatasource<ImageUpdate,
            ImageUpdate>(
        null, ImageCancelApi(), "${moduleId}_imageCancel", false
    )
    /**
     * A field and a method share this name, and Kotlin tells them apart by the call parentheses.
     */
    val cancelImageRequest = SingleLiveEvent<ImageUpdate>()
    val cancelImageRequestError = SingleLiveEvent<Error>()

    fun cancelImageRequest() {
        val response = object :
            CachedDatasource.ResponseHandler<ImageUpdate> {
            override fun onResponse(
                z: ImageUpdate?,
                metadata: LocalDatasource.Metadata?
            ) {
                if (z != null) {
                    cancelImageRequest.value = z
                    // Refreshing the list here also refreshes the header widget whenever a
                    // contract has been set.
                    getProfileList(true)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                cancelImageRequestError.value = Error(error.message)
            }

            override fun onUpdate(state: CachedDatasource.State) {
            }
        }
        // Uses the fixed key "cancel" and always forces the request, so it is never answered from
        // cache by default.
        cancelImageRequestDs.getData("cancel", ImageCancelApi.setCancelParams(), true, response)
    }
}
