/*
 * Loads alerts through a persisted cached datasource and stores popup and permanent alerts in
 * separate local stores. Every store name is prefixed with moduleId. Each popup or permanent
 * helper builds a new LocalDatasource for its store on every call.
 */
package com.melralor.dashboard.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.MooLog

class Repository(private val moduleId : String) {

    /**
     * The cache name is built from moduleId, so a moduleId of "home" gives "home_alerts" and keeps
     * each module's cache separate.
     */
    private val dataSource =
        CachedDatasource<AlertsResponse, AlertsResponse>(null, AlertsApi(), "${moduleId}_alerts", persist = true)

    val alertData = MutableLiveData<AlertResponse>()
    val errorAlertAPI = MutableLiveData<Error>()

    val alertsResponse = MutableLiveData<AlertsResponse>()
    val popupAlerts = MutableLiveData<List<PopupAlert>>()

    /**
     * forceUpdate is passed straight to the datasource, and the result reaches callers through
     * alertsResponse rather than a return value.
     */
    fun getAlerts(forceUpdate: Boolean){
        dataSource.getData(
            "alerts",
            AlertsApi.setAlertParams(),
            forceUpdate,
            object : CachedDatasource.ResponseHandler<AlertsResponse> {
                override fun onUpdate(state: CachedDatasource.State) {}

                override fun onResponse(
                    response: AlertsResponse?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    MooLog.d(TAG, "onResponse: $response")
                    // A null response leaves the previous alertsResponse value unchanged;
                    // assigning value rather than calling postValue requires this callback to run
                    // on the main thread.
                    response?.let {
                        alertsResponse.value = response
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                }

            }
        )
    }

    fun getPopupAlerts() : List<PopupAlert>? {
        // Reads the list saved under "list" by persistPopupAlerts and may return null.
        return LocalDatasource<PopupAlert>("${moduleId}_popupAlerts").getAll("list")
    }

    fun persistPopupAlerts(list: List<PopupAlert>) {
        LocalDatasource<PopupAlert>("${moduleId}_popupAlerts").save("list", list)
    }

    fun getPermanentAlert() : PermanentAlert? {
        return LocalDatasource<PermanentAlert>("${moduleId}_permanentAlert").get("permanent")
    }

    fun persistPermanentAlert(permanentAlert: PermanentAlert?) {
        // A null argument removes the "permanent" entry instead of saving it.
        permanentAlert?.let {
            LocalDatasource<PermanentAlert>("${moduleId}_permanentAlert").save("permanent", permanentAlert)
        } ?: LocalDatasource<PermanentAlert>("${moduleId}_permanentAlert").remove("permanent")
    }

    companion object {
        const val TAG = "DashboardRepository"
    }
}
