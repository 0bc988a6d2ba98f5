/*
 * onCreate takes the repository from the activity's controller and registers a
 * ParticipantViewModel built on it in this activity's ViewModel store. The controller must be a
 * ParticipantModuleController, or the cast throws.
 */
package com.melralor.participants.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.participants.module.ParticipantModuleController

/**
 * The participants module's activity: creates the view model its fragments share, on the module
 * controller's repository.
 */
class ParticipantActivity : MooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val repository = (controller as ParticipantModuleController).repository
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Ignores modelClass and always returns a ParticipantViewModel, so this factory
                // serves only that class.
                return ParticipantViewModel(repository) as T
            }
        }

        // The result is discarded; the call runs only so that later lookups in this activity's
        // store get this instance without needing the factory.
        ViewModelProviders.of(this, viewModelFactory).get(ParticipantViewModel::class.java)
    }
}
