package com.melralor.notifications.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.notifications.module.ModuleController

class NotificationsActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as ModuleController).repository
        // NotificationViewModel needs the module's repository, so the default provider the
        // settings screen uses cannot build it: this registers the instance in the activity's
        // ViewModel store first.
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NotificationViewModel(repository) as T
            }
        }
        ViewModelProviders.of(this, factory).get(NotificationViewModel::class.java)
    }
}
