/*
 * Loads participant lists for a module through cached datasources and hands the results to two
 * kinds of consumers. getParticipantList publishes the list, its last-update time and refresh,
 * retry and error signals through LiveData fields that screens observe. loadParticipantWidget
 * pushes the same kind of result straight into a WidgetRepositoryCommunication callback. Each call
 * builds a fresh CachedDatasource whose cache name joins moduleId with a suffix chosen by the
 * filter, so professor, student and the two widget lists use separate names.
 */
package com.melralor.participants.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.participants.module.data.list.ListApi
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

class Repository(private val moduleId: String) {

    /**
     * Pairs the subject key with the data so observers can tell which subject the latest list
     * belongs to.
     */
    val mutableParticipantList = MutableLiveData<Pair<String, Data>>()
    val participantListRefreshing = SingleLiveEvent<Boolean>()
    val participantListError = SingleLiveEvent<Error>()
    val participantListRetry = SingleLiveEvent<Boolean>()

    /**
     * Becomes null when a response arrives without metadata.
     */
    val listLastUpdate = MutableLiveData<Timestamp?>()

    /**
     * Reassigned on every getParticipantList call, so it holds only the datasource of the most
     * recent request.
     */
    private lateinit var listLocalDataSourceV2: CachedDatasource<Data, ListApi.DataZ>
    private lateinit var widgetDataSource: CachedDatasource<Data, ListApi.DataZ>

    fun observeListRefreshing(): LiveData<Boolean> {
        return participantListRefreshing
    }

    fun observeListError(): LiveData<Error> {
        return participantListError
    }

    fun observeListRetry(): LiveData<Boolean> {
        return participantListRetry
    }

    /**
     *
     * @param key: subject id (courseId)
     * @param forceUpdate: flag to allow force update from Api request or load cached data
     * @param filter: PROFESSOR to retrieve the professor list, otherwise the student list is cached.
     */
    fun getParticipantList(
        key: String,
        forceUpdate: Boolean,
        filter: String,
    ) {

        val responseHandler: CachedDatasource.ResponseHandler<Data> =
            object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {

                    // A null data leaves both the list and the timestamp unchanged, so observers
                    // keep the previous values.
                    if (data != null) {
                        mutableParticipantList.value = Pair(key, data)
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are published; every other state is dropped.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> {
                            participantListRefreshing.value = true
                        }

                        CachedDatasource.State.RETRYING -> {
                            participantListRetry.value = true
                        }

                        else -> {
                            // Nothing to do here.
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    // Error here resolves to the nested Repository.Error, which shadows
                    // kotlin.Error inside this class.
                    participantListError.value = Error(error.message)
                }

            }

        // Any filter other than exactly "PROFESSOR" uses the student cache name; for moduleId "m1"
        // the names are "m1PROFESSOR" and "m1STUDENT".
        listLocalDataSourceV2 = if (filter == "PROFESSOR") {
            CachedDatasource(
                null,
                ListApi(),
                moduleId + "PROFESSOR"
            )
        } else {
            CachedDatasource(
                null,
                ListApi(),
                moduleId + "STUDENT"
            )
        }
        // The key goes in twice, as the first argument and inside the request parameters together
        // with the filter.
        listLocalDataSourceV2.getData(
            key,
            ListApi.setListParams(filter, key),
            forceUpdate,
            responseHandler
        )
    }

    /**
     * Loads list of participants for widget
     * @param key: id for subject
     * @param contract: contract to communicate and pass data back to ParticipantWidget
     * @param forceUpdate: flag to allow force update from Api request or load cached data
     * @param filter: PROFESSOR to retrieve the professor list, otherwise the classmate list is passed.
     */
    fun loadParticipantWidget(
        key: String,
        contract: WidgetRepositoryCommunication,
        forceUpdate: Boolean, filter: String
    ) {
        val responseHandler: CachedDatasource.ResponseHandler<Data> =
            object : CachedDatasource.ResponseHandler<Data> {
                override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                    if (data != null) {
                        // Professor results go out as the whole Data; any other filter sends only
                        // its list, to a parameter that accepts null.
                        if (filter == "PROFESSOR") {
                            contract.passDataToWidget(data)
                        } else {
                            contract.passDataToClassmateWidget(data.list)
                        }
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Unlike getParticipantList, REFRESHING is not forwarded here, so the widget
                    // hears only about retries.
                    when (state) {
                        CachedDatasource.State.RETRYING -> {
                            contract.passWidgetRetry()
                        }

                        else -> {
                            // Nothing to do here.
                        }
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(Error(error.message))
                }

            }
        // For moduleId "m1" the widget cache names are "m1Widget" and "m1ClassmateWidget",
        // distinct from the list screen names.
        widgetDataSource = if (filter == "PROFESSOR") {
            CachedDatasource(
                null,
                ListApi(),
                "${moduleId}Widget"
            )
        } else {
            CachedDatasource(
                null,
                ListApi(),
                "${moduleId}ClassmateWidget"
            )
        }

        widgetDataSource.getData(
            key,
            ListApi.setListParams(filter, key),
            forceUpdate,
            responseHandler
        )
    }

    /**
     * Carries only the message string from CachedDatasource.Error, for both the LiveData observers
     * and the widget failure callback.
     */
    data class Error(val message: String)
}
