/*
 * Builds the messages ViewModel from the module controller's repository when the activity is
 * created. Requesting it here creates the activity-scoped instance, and the factory runs only when
 * no instance exists yet.
 */
package com.melralor.messagescanvas.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.messagescanvas.module.MessagesModuleController

class MessagesCanvasActivity : MooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val repository = (controller as MessagesModuleController).repository
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always returns this type, so it suits only
                // MessagesCanvasViewModel requests.
                return MessagesCanvasViewModel(repository) as T
            }
        }

        ViewModelProviders.of(this, viewModelFactory).get(MessagesCanvasViewModel::class.java)
    }
}
