/*
 * Hosts the service module and, on creation, builds its view model from the module controller's
 * repository through a custom factory.
 */
package com.melralor.myservices.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.myservices.module.MyServiceModuleController

class MyServicesActivity : MooActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if controller is not a MyServiceModuleController.
        val repository = (controller as MyServiceModuleController).repository
        // The provider returns any existing instance for this activity, so the factory runs only
        // when none exists yet; the result is not stored here.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MyServicesViewModel(
                    repository
                ) as T
            }
        }).get(MyServicesViewModel::class.java)

    }

}
