/*
 * Wraps a cached list datasource and turns its callbacks into LiveData for observers.
 * getBookingsList asks the cached source for a key; non-null data is posted paired with that key
 * along with its last-update time, failures become Error events, and refreshing or retrying states
 * fire one-shot events.
 */
package com.melralor.bookings.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.bookings.module.data.list.ListApi
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.CachedDatasource.State
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import java.sql.Timestamp

class Repository(moduleId: String ) {
  private var listLocalDataSourceV2 = CachedDatasource(
    api = ListApi(),
    name = moduleId + "-list"
  )

  /**
   * Pairing with the key lets observers tell which request a list belongs to, since calls with
   * different keys share this one LiveData.
   */
  val mutableBookingsList = MutableLiveData<Pair<String, Data>>()
  val bookingsListRefreshing = SingleLiveEvent<Boolean>()
  val bookingsListError = SingleLiveEvent<Error>()
  val bookingsListRetry = SingleLiveEvent<Boolean>()
  val listLastUpdate = MutableLiveData<Timestamp>()

  fun observeListRefreshing(): LiveData<Boolean> = bookingsListRefreshing
  fun observeListError(): LiveData<Error> = bookingsListError
  fun observeListRetry(): LiveData<Boolean> = bookingsListRetry

  fun getBookingsList(key: String, forceUpdate: Boolean) {
    listLocalDataSourceV2.getData(
      key = key,
      params = ListApi.setListParams(key),
      forceUpdate = forceUpdate,
      callback = object : CachedDatasource.ResponseHandler<Data> {
        override fun onFailure(error: CachedDatasource.Error) {
          bookingsListError.value = Error(error.message)
        }

        override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
          // A null payload changes nothing, so observers keep the previous list and timestamp.
          data?.let {
            mutableBookingsList.value = Pair(key, data)
            // Becomes null when no metadata comes with the data.
            listLastUpdate.value = metadata?.lastUpdate
          }
        }

        override fun onUpdate(state: State) {
          when (state){
            State.REFRESHING -> bookingsListRefreshing.value = true
            State.RETRYING -> bookingsListRetry.value = true
            else -> Unit
          }
        }

      }
    )
  }

  data class Error(val message: String)
}
