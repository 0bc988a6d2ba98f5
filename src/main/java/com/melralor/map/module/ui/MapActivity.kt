/*
 * Builds the map view model when the activity is created, passing it the repository taken from the
 * activity's controller through a custom factory.
 */
package com.melralor.map.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.map.module.MapModuleController

class MapActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val controller = controller as MapModuleController
        val repository = controller.repository

        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Returns a MapViewModel whatever class is requested, so this factory suits only
                // that view model.
                return (MapViewModel(repository) as T)
            }
        }

        ViewModelProviders.of(this, factory).get(MapViewModel::class.java)

    }
}
