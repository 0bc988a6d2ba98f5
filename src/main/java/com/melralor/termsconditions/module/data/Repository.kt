/*
 * Fetches terms-and-conditions content and posts the user's acceptance through two cached data
 * sources, and keeps a small per-key local record in a store prefixed with the module id. Results
 * reach callers in two ways: the overload taking a callback interface hands data over directly,
 * while the other overload pushes data, last-update time and refresh or retry state into LiveData
 * fields exposed through getters. Errors from either source become Error objects on separate event
 * streams. The callbacks write LiveData with setValue, so the data sources are expected to call
 * back on the main thread.
 */
package com.melralor.termsconditions.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.termsconditions.module.data.detail.AgreementAPI
import com.melralor.termsconditions.module.data.detail.WidgetApi
import com.melralor.termsconditions.module.interfaces.GetTermsAndCondition
import com.melralor.termsconditions.module.interfaces.PostTermsAndCondition
import java.sql.Timestamp

class Repository(private val moduleId: String) {
    /**
     * Created on first use and named after moduleId, the same name given to the agreement source.
     */
    private val termsConditionslocalDataSource by lazy {
        CachedDatasource(
            api = WidgetApi(),
            name = moduleId
        )
    }
    /**
     * Assigned in the init block together with the other lateinit LiveData fields; nothing
     * reassigns them afterwards, so the getters always return the same instances.
     */
    private lateinit var _mutableTermsConditions: MutableLiveData<Data>
    private val _localData: MutableLiveData<LocalData> = MutableLiveData()
    private val _termsConditionsRefreshing: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val _termsConditionsError: SingleLiveEvent<Error> = SingleLiveEvent()
    private val _termsConditionsRetry: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private lateinit var _mutableListLastUpdate: MutableLiveData<Timestamp>

    val mutableTermsConditions: MutableLiveData<Data>
        get() = _mutableTermsConditions

    val localData: MutableLiveData<LocalData>
        get() = _localData

    /**
     * Returns whatever the store yields for the key right away, while the LiveData copy is posted,
     * so observers see it later; posting works from any thread.
     */
    fun getLocalData(key: String): LocalData? {
        val data = LocalDatasource<LocalData>(moduleId + "_").get(key)
        _localData.postValue(data)
        return data
    }

    /**
     * Uses setValue, so it must run on the main thread; observers are updated before the record is
     * written to the store.
     */
    fun setLocalData(key: String, localData: LocalData) {
        _localData.value = localData
        LocalDatasource<LocalData>(moduleId + "_").save(key, localData)
    }

    /**
     * Callback variant: forwards loaded terms to the caller and never touches
     * mutableTermsConditions or listLastUpdate.
     */
    fun getTermsConditions(
        key: String,
        forceUpdate: Boolean,
        getTermsAndCondition: GetTermsAndCondition
    ) {
        termsConditionslocalDataSource.getData(
            key,
            WidgetApi.setParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(
                    data: Data?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null result is dropped, so in that case the caller gets neither onResponse
                    // nor onFailure.
                    if (data != null) getTermsAndCondition.onResponse(data)
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    getTermsAndCondition.onFailure(error)
                    // Failures reach both the caller and termsConditionsError observers.
                    _termsConditionsError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                }
            })
    }

    /**
     * LiveData variant for observers; it uses the same key handling and request parameters as the
     * callback overload.
     */
    fun getTermsConditions(key: String, forceUpdate: Boolean) {
        termsConditionslocalDataSource.getData(
            key,
            WidgetApi.setParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(
                    data: Data?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    if (data != null) {
                        _mutableTermsConditions.value = data
                        // Missing metadata sets listLastUpdate to null rather than keeping the
                        // previous time.
                        _mutableListLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    _termsConditionsError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are forwarded, each as a true event; all other
                    // states are ignored.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> {
                            _termsConditionsRefreshing.value = true
                        }
                        CachedDatasource.State.RETRYING -> {
                            _termsConditionsRetry.value = true
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    private lateinit var _mutableAgreement: MutableLiveData<AgreementData>
    private val agreementDataSource by lazy {
        // Unlike the terms source, this one does not keep its answers in the local store.
        CachedDatasource(
            api = AgreementAPI(),
            name = moduleId,
            persist = false
        )
    }
    /**
     * Sends the acceptance flag and date as request parameters through the non-persisting source;
     * updatedDate defaults to an empty string.
     */
    fun saveAgreementValue(
        key: String,
        forceUpdate: Boolean,
        accepted: Boolean,
        postTermsAndCondition: PostTermsAndCondition,
        updatedDate: String = ""
    ) {
        agreementDataSource.getData(
            key,
            AgreementAPI.setParams(accepted, updatedDate),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<AgreementData> {
                override fun onResponse(
                    data: AgreementData?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // The caller gets the response even when it is null, while mutableAgreement
                    // only changes for non-null data.
                    postTermsAndCondition.onResponse(data)
                    if (data != null) _mutableAgreement.value = data
                }

                // A failure here is not passed to postTermsAndCondition, unlike the terms callback
                // overload; only agreementError observers see it.
                override fun onFailure(error: CachedDatasource.Error) {
                    _agreementError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                }
            })
    }

    private var _agreementError: SingleLiveEvent<Error> = SingleLiveEvent()
    val termsConditionsRefreshing: SingleLiveEvent<Boolean>
        get() = _termsConditionsRefreshing
    val termsConditionsError: SingleLiveEvent<Error>
        get() = _termsConditionsError
    val termsConditionsRetry: SingleLiveEvent<Boolean>
        get() = _termsConditionsRetry

    val listLastUpdate: MutableLiveData<Timestamp>
        get() {
            return _mutableListLastUpdate
        }

    /**
     * Runs after the earlier property initializers in source order, so these lateinit fields are
     * set before any method or getter can be called.
     */
    init {
        _mutableTermsConditions = MutableLiveData()
        _mutableListLastUpdate = MutableLiveData()
        _mutableAgreement = MutableLiveData()
    }

    val mutableAgreement: MutableLiveData<AgreementData>
        get() = _mutableAgreement

    val agreementError: SingleLiveEvent<Error>
        get() {
            return _agreementError
        }

    // Clears all data stored locally under this module's prefix.
    fun removeSomething() {
        // The localData LiveData keeps its last value after this.
        LocalDatasource<LocalData>(moduleId + "_").removeAll()
    }
}
