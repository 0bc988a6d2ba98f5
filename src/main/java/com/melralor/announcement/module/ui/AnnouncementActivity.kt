package com.melralor.announcement.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.core.implementations.MooActivity

class AnnouncementActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as AnnouncementModuleController).repository
        // The view model takes the repository, so it is created here with a factory; the
        // templates' fragments then get this same instance from the activity.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AnnouncementViewModel(repository) as T
            }
        }).get(AnnouncementViewModel::class.java)
    }
}
