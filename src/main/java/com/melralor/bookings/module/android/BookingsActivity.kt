/*
 * Sets up the bookings screen: it casts the inherited controller to BookingsModuleController,
 * takes its repository, and registers a BookingsViewModel built around that repository through an
 * inline factory.
 */
package com.melralor.bookings.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.bookings.module.BookingsModuleController
import com.melralor.bookings.module.data.Repository
import com.melralor.core.implementations.MooActivity

class BookingsActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val repository: Repository = (controller as BookingsModuleController).repository
        // Factory that builds the view model around the module's repository
        val factory = object : ViewModelProvider.Factory {
            // Ignores modelClass and always builds a BookingsViewModel, so this factory only suits
            // requests for that class.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BookingsViewModel(repository) as T
            }
        }
        // The result is discarded; the view model stays cached in the activity's store for later
        // lookups.
        ViewModelProviders.of(this, factory).get(BookingsViewModel::class.java)
    }


}
