package com.melralor.social.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.social.module.SocialModuleController

class SocialActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built around the module's repository and kept in this activity's
        // store, so the list fragment finds the same instance.
        val repository = (controller as SocialModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SocialViewModel(repository) as T
            }
        }).get(SocialViewModel::class.java)
    }
}
