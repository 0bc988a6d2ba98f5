/*
 * Creates the activity-scoped TranscriptViewModel once the activity is created, wiring in the
 * repository held by the module controller. The get call here only creates and stores the
 * instance, and its return value is unused.
 */
package com.melralor.transcript.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.transcript.module.TranscriptModuleController

class TranscriptActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // controller must be a TranscriptModuleController. Any other type makes this cast throw a
        // ClassCastException.
        val repository = (controller as TranscriptModuleController).repository
        // The factory passes in the repository; the fragments' activity-scoped lookups reuse it.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Unchecked cast: the factory returns a TranscriptViewModel for whatever
                // modelClass is requested.
                return TranscriptViewModel(repository) as T
            }
        }).get(TranscriptViewModel::class.java)
    }
}
