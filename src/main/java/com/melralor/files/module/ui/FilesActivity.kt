package com.melralor.files.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.files.module.FilesModuleController

class FilesActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built around the module's repository and kept in this activity's
        // store, so the files fragment finds the same instance.
        val repository = (controller as FilesModuleController).repository
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return FilesViewModel(repository) as T
            }
        }).get(FilesViewModel::class.java)
    }
}
