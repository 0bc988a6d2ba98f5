/*
 * When the activity is created, builds the settings view model from the module controller's
 * repository and stores it in this activity's ViewModel store.
 */
package com.melralor.settings.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.settings.module.SettingsModuleController

class SettingsActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller must be a SettingsModuleController, or this cast throws.
        val repository = (controller as SettingsModuleController).repository
        // The settings fragments take this activity-scoped instance.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds a SettingsViewModel.
                return SettingsViewModel(repository) as T
            }
        }).get(SettingsViewModel::class.java)
    }
}
