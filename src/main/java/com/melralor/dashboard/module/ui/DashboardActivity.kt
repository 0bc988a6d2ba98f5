/*
 * Hosts the dashboard screen. On creation it builds a DashboardViewModel from the controller's
 * repository through an inline factory. On start it shows the main template if no fragment is
 * attached yet.
 */
package com.melralor.dashboard.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.dashboard.module.DashboardModuleController
import com.melralor.dashboard.module.Templates

class DashboardActivity: MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the inherited controller is not a DashboardModuleController.
        val repository = (controller as DashboardModuleController).repository
        // The factory ignores modelClass and always returns a DashboardViewModel, so the cast
        // holds only for that class. The get result is dropped here, but the provider keeps the
        // instance for this activity.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DashboardViewModel(repository) as T
            }

        }).get(DashboardViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Created from the home intent the side menu keeps under its target, where no listener pushed the dashboard.
        if (supportFragmentManager.fragments.isEmpty()) (controller as DashboardModuleController).show(Templates.main.name)
    }
}
