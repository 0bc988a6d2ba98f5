/*
 * Gives the settings fragments one call that starts a settings list load. The observe methods
 * return the repository's own LiveData fields, so the list, errors and my-account state all arrive
 * through them.
 */
package com.melralor.settings.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.ui.components.myaccount.Data
import com.melralor.settings.module.data.DataSettings
import com.melralor.settings.module.data.Error
import com.melralor.settings.module.data.Repository
import java.sql.Timestamp

class SettingsViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * forceUpdate is handed to the repository unchanged. Results come back through
     * observeSettingsList or observeSettingsListError, not as a return value.
     */
    fun getSettingsList(key: String, forceUpdate: Boolean) {
        repository.getSettingsList(key, forceUpdate)
    }

    fun observeSettingsList(): LiveData<DataSettings> = repository.mutableSettingsList

    fun observeSettingsListError(): LiveData<Error> = repository.settingsListError

    fun observeMyAccountList(): LiveData<Data> = repository.mutableMyAccountList

    fun observeLastUpdateMyAccount(): LiveData<Timestamp> = repository.myAccountLastUpdate

    fun observeMyAccountError(): LiveData<Error> = repository.myAccountListError

    fun observeMyAccountRetry(): LiveData<Boolean> = repository.myAccountListRetry

    fun observeMyAccountRefreshing(): LiveData<Boolean> = repository.myAccountListRefreshing
}
