/*
 * Hosts the module's screens: on creation it registers a PublicDashViewModel built from the
 * controller's repository, and on back it either runs normal back handling or closes the task's
 * activities.
 */
package com.melralor.publicdashboard.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.publicdashboard.module.ModuleController
import com.melralor.publicdashboard.templates.list.android.menu.MenuFragment

class PublicDashActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as ModuleController).repository
        // The factory ignores modelClass and always builds PublicDashViewModel, creating it in
        // this activity's ViewModel store.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory{ override fun <T : ViewModel?> create(modelClass: Class<T>) = PublicDashViewModel(repository) as T
        })[PublicDashViewModel::class.java]
    }

    override fun onBackPressed() {
        // Only the first fragment decides how back is handled
        supportFragmentManager.fragments.forEach {
            // A MenuFragment first gets normal back handling; any other first fragment triggers
            // finishAffinity, and with no fragments back does nothing.
            if (it is MenuFragment) super.onBackPressed()
            else finishAffinity()
            return
        }
    }
}
