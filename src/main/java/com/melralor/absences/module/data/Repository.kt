/*
 * Serves a module's absence data to observers: attendance detail per subject token, attendance for
 * one session, and saved filter settings. Callers subscribe through the observe* methods, then
 * trigger a load with getAttendanceDetail or getAttendanceBySessionInfo. Each CachedDatasource
 * reports back through a ResponseHandler, whose callbacks write data, last-update time, errors and
 * refresh or retry flags into this class's LiveData fields. Filter data skips the cache and goes
 * straight to LocalDatasource. The session datasource exists only after getAttendanceBySessionInfo
 * has run at least once.
 */
package com.melralor.absences.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.absences.module.data.attendanceSessionInfo.AttendanceBySessionAPI
import com.melralor.absences.module.data.detail.AbsencesDetailAPI
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import java.sql.Timestamp

/**
 * moduleId keeps this module's stored data apart: it prefixes both cache names and the filter
 * storage prefix.
 */
class Repository(
    private val moduleId: String
) {
    // Landing Absences Detail
    //<editor-fold desc="Landing Absences Detail">
    val mutableAttendanceDetail = MutableLiveData<AttendanceDetailData>()
    val lastUpdateDetail = MutableLiveData<Timestamp>()
    val attendanceDetailRefreshing = SingleLiveEvent<Boolean>()
    val attendanceDetailError = SingleLiveEvent<Error>()
    val attendanceDetailRetry = SingleLiveEvent<Boolean>()

    /**
     * Lazy, so it is built on the first getAttendanceDetail call. After that, this one instance
     * with a fixed name serves every subjectToken.
     */
    private val detailDatasource by lazy {
        CachedDatasource<AttendanceDetailData, AbsencesDetailAPI.DetailDataZ>(
            api = AbsencesDetailAPI(),
            name = "$moduleId-absences-detail"
        )
    }

    /**
     * Observable to pass the information obtained from the last hit to the datasource
     */
    fun observeAttendanceDetail(): LiveData<AttendanceDetailData> {
        return mutableAttendanceDetail
    }

    /**
     * Observable to get any error
     */
    fun observeDetailError(): LiveData<Error> {
        return attendanceDetailError
    }

    /**
     * Observable to refresh status
     */
    fun observeDetailRefreshing(): LiveData<Boolean> {
        return attendanceDetailRefreshing
    }

    /**
     * Observable for retry status
     */
    fun observeDetailRetry(): LiveData<Boolean> {
        return attendanceDetailRetry
    }

    /**
     * Observable to get last update datasource
     */
    fun observeLastUpdateDetail(): LiveData<Timestamp> {
        return lastUpdateDetail
    }

    /**
     * Hit the datasource with parameters
     */
    fun getAttendanceDetail(forceUpdate: Boolean, subjectToken: String) {
        // subjectToken goes to getData directly and is also built into the request params.
        detailDatasource.getData(subjectToken,
            AbsencesDetailAPI.setAttendanceDetailParams(subjectToken), forceUpdate, object : CachedDatasource.ResponseHandler<AttendanceDetailData> {
                override fun onResponse(data: AttendanceDetailData?, metadata: LocalDatasource.Metadata?) {
                    // A null payload keeps the previous value, but lastUpdateDetail is still
                    // overwritten, with null when metadata is null.
                    data?.let { mutableAttendanceDetail.value = it }
                    lastUpdateDetail.value = metadata?.lastUpdate
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    // Only the message of the datasource error is kept, wrapped in a kotlin Error.
                    attendanceDetailError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    // Only REFRESHING and RETRYING are forwarded, and only as true; nothing here
                    // sets these flags back to false.
                    when (state) {
                        CachedDatasource.State.REFRESHING -> attendanceDetailRefreshing.value = true
                        CachedDatasource.State.RETRYING -> attendanceDetailRetry.value = true
                        else -> {}
                    }
                }
            })
    }
    //</editor-fold>

    // AttendanceBySessionInfo
    //<editor-fold desc="AttendanceBySessionInfo">
    private lateinit var bySessionInfoDatasource: CachedDatasource<AttendanceBySessionInfoData, AttendanceBySessionAPI.DetailDataZ>
    val mutableAttendanceBySessionInfo = MutableLiveData<AttendanceBySessionInfoData>()
    val lastUpdateBySessionInfo = MutableLiveData<Timestamp>()
    val attendanceBySessionInfoRefreshing = SingleLiveEvent<Boolean>()
    val attendanceBySessionInfoError = SingleLiveEvent<Error>()
    val attendanceBySessionInfoRetry = SingleLiveEvent<Boolean>()


    /**
     * Observable to pass the information obtained from the last hit to the datasource
     */
    fun observeAttendanceBySessionInfo(): LiveData<AttendanceBySessionInfoData> {
        return mutableAttendanceBySessionInfo
    }

    /**
     * Observable to get any error
     */
    fun observeBySessionInfoError(): LiveData<Error> {
        return attendanceBySessionInfoError
    }

    /**
     * Observable to refresh status
     */
    fun observeBySessionInfoRefreshing(): LiveData<Boolean> {
        return attendanceBySessionInfoRefreshing
    }

    /**
     * Observable for retry status
     */
    fun observeBySessionInfoRetry(): LiveData<Boolean> {
        return attendanceBySessionInfoRetry
    }

    /**
     * Observable to get last update datasource
     */
    fun observeLastUpdateBySessionInfo(): LiveData<Timestamp> {
        return lastUpdateBySessionInfo
    }

    /**
     * Hit the datasource with parameters
     */
    fun getAttendanceBySessionInfo(forceUpdate: Boolean, subjectToken: String, sessionId: String) {
        // A new datasource is built on every call and replaces the lateinit field, so no other
        // code may read that field first. Its name joins moduleId, subjectToken and sessionId with
        // no separator: moduleId "m", token "t" and session "s" give
        // "m-attendance-BySessionInfots".
        bySessionInfoDatasource = CachedDatasource(
            null, AttendanceBySessionAPI(),
            "$moduleId-attendance-BySessionInfo$subjectToken$sessionId"
        )
        bySessionInfoDatasource.getData(subjectToken,
            AttendanceBySessionAPI.setAttendanceBySessionParams(subjectToken, sessionId), forceUpdate, object : CachedDatasource.ResponseHandler<AttendanceBySessionInfoData> {
                override fun onResponse(data: AttendanceBySessionInfoData?, metadata: LocalDatasource.Metadata?) {
                    // As in the detail handler, null data keeps the old value while the timestamp
                    // is overwritten.
                    data?.let { mutableAttendanceBySessionInfo.value = it }
                    lastUpdateBySessionInfo.value = metadata?.lastUpdate
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    attendanceBySessionInfoError.value = Error(error.message)
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> attendanceBySessionInfoRefreshing.value = true
                        // Other states are ignored, and these flags are only ever set to true.
                        CachedDatasource.State.RETRYING -> attendanceBySessionInfoRetry.value = true
                        else -> {}
                    }
                }
            })
    }
    //</editor-fold>

    // Filter Data
    //<editor-fold desc="Filter Data">
    private val filterData = MutableLiveData<FilterMutableData?>()

    /**
     * Reads storage again on each call under the "${moduleId}_" prefix, mirrors the result into
     * filterData and returns that value.
     */
    fun getFilterData(key: String): FilterMutableData? {
        filterData.value = LocalDatasource<FilterMutableData>("${moduleId}_").get(key)
        return filterData.value
    }

    fun saveFilterData(key: String, data: FilterMutableData?) {
        // A null argument does nothing: nothing is saved and no stored entry is removed, so use
        // clearFilterData to delete.
        data?.let {
            filterData.value = it
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, it)
        }
    }

    /**
     * Removes only the stored entry; filterData keeps its last value until getFilterData is called
     * again.
     */
    fun clearFilterData(key: String) {
        LocalDatasource<FilterMutableData>("${moduleId}_").remove(key)
    }
    //</editor-fold>
}
