package com.melralor.loginws.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.loginws.module.LoginWSModuleController

class LoginWSActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as LoginWSModuleController).repository
        // The view model takes the repository, so it is made here once; the fragments then get
        // this activity-scoped instance.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginWSViewModel(repository) as T
            }
        }).get(LoginWSViewModel::class.java)
    }
}
