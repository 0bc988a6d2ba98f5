/*
 * Exposes the dashboard repository's alert data to the UI. It shares the repository's LiveData
 * objects directly and forwards fetching and persisting of popup and permanent alerts without
 * changing them.
 */
package com.melralor.dashboard.module.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.dashboard.module.data.AlertResponse
import com.melralor.dashboard.module.data.AlertsResponse
import com.melralor.dashboard.module.data.PermanentAlert
import com.melralor.dashboard.module.data.PopupAlert
import com.melralor.dashboard.module.data.Repository

class DashboardViewModel(val repository: Repository): MooViewModel() {

    /**
     * This is the same MutableLiveData instance the repository holds, so a value set through
     * either one reaches the observers of both.
     */
    val alertVM: MutableLiveData<AlertResponse> = repository.alertData
    val errorAlertVM: MutableLiveData<com.melralor.dashboard.module.data.Error> = repository.errorAlertAPI

    fun observableAlerts(): LiveData<AlertsResponse> {
        return repository.alertsResponse
    }

    fun getAlerts(forceUpdate: Boolean) {
        repository.getAlerts(forceUpdate)
    }

    /**
     * Read through to the repository on every access; nothing is cached in the view model.
     */
    val popupAlerts: List<PopupAlert>?
        get() = repository.getPopupAlerts()

    /**
     * The list is passed to the repository as is.
     */
    fun savePopupAlerts(list: List<PopupAlert>) {
        repository.persistPopupAlerts(list)
    }

    fun savePermanentAlert(alert: PermanentAlert?) {
        repository.persistPermanentAlert(alert)
    }

    val permanentAlert: PermanentAlert?
        get() = repository.getPermanentAlert()

}
