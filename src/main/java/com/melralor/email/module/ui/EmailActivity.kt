/*
 * Takes the repository from the controller and registers an EmailViewModel built from it, scoped
 * to this activity.
 */
package com.melralor.email.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melralor.core.implementations.MooActivity
import com.melralor.email.module.EmailModuleController

class EmailActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the controller is another type.
        val emailModuleController = controller as EmailModuleController

        val emailRepository = emailModuleController.repository

        // Supplies the constructor argument the default factory cannot; it returns EmailViewModel
        // whatever modelClass asks for.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = EmailViewModel(
                emailRepository
            ) as T
        }

        ViewModelProvider(this, factory).get(EmailViewModel::class.java)

    }
}
