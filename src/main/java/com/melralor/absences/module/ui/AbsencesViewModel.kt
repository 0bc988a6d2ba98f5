/*
 * Passes requests from the attendance fragments straight to the repository and holds no state of
 * its own. Each observe method returns the repository's LiveData, and each get, save or clear
 * method delegates to the repository. The observers come in two matching groups, subject detail
 * and per-session info, each with data, last-update time, error, refreshing and retry streams. A
 * fragment observes one group and then calls that group's get method; the loaded data arrives
 * through the observed streams, not as a return value.
 */
package com.melralor.absences.module.ui

import androidx.lifecycle.LiveData
import com.melralor.absences.module.data.AttendanceBySessionInfoData
import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.absences.module.data.Error
import com.melralor.absences.module.data.Repository
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.filter.FilterMutableData
import java.sql.Timestamp

/**
 * Shared by the attendance fragments of one activity. Requests go to the repository and results
 * come back through the repository's LiveData.
 */
class AbsencesViewModel(private val repository: Repository) : MooViewModel() {

    fun observeAttendanceDetail(): LiveData<AttendanceDetailData> = repository.observeAttendanceDetail()
    fun observeLastUpdateDetail(): LiveData<Timestamp> = repository.observeLastUpdateDetail()
    fun observeDetailError(): LiveData<Error> = repository.observeDetailError()
    fun observeDetailRefreshing(): LiveData<Boolean> = repository.observeDetailRefreshing()
    fun observeDetailRetry(): LiveData<Boolean> = repository.observeDetailRetry()
    /**
     * Returns whatever the repository call returns; the loaded detail itself comes back through
     * the detail observers above.
     */
    fun getAttendanceDetail(forceUpdate: Boolean, subjectToken: String) = repository.getAttendanceDetail(forceUpdate, subjectToken)

    fun observeAttendanceBySessionInfo(): LiveData<AttendanceBySessionInfoData> = repository.observeAttendanceBySessionInfo()
    fun observeLastUpdateBySessionInfo(): LiveData<Timestamp> = repository.observeLastUpdateBySessionInfo()
    fun observeBySessionInfoError(): LiveData<Error> = repository.observeBySessionInfoError()
    fun observeBySessionInfoRefreshing(): LiveData<Boolean> = repository.observeBySessionInfoRefreshing()
    fun observeBySessionInfoRetry(): LiveData<Boolean> = repository.observeBySessionInfoRetry()
    fun getAttendanceBySessionInfo(forceUpdate: Boolean, subjectToken: String, sessionId: String) =
        repository.getAttendanceBySessionInfo(forceUpdate, subjectToken, sessionId)

    /**
     * Filter state is kept in the repository under key, so screens that use the same key share it;
     * the result may be null.
     */
    fun getFilterData(key: String): FilterMutableData? = repository.getFilterData(key)
    fun saveFilterData(key: String, data: FilterMutableData?) = repository.saveFilterData(key, data)
    fun clearFilterData(key: String) = repository.clearFilterData(key)
}
