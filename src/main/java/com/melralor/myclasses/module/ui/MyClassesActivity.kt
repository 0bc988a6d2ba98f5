/*
 * Creates the activity-scoped view model around the repository of the module controller.
 */
package com.melralor.myclasses.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.myclasses.module.MyClassesModuleController

class MyClassesActivity : MooActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException unless this activity's controller is a
        // MyClassesModuleController.
        val repository = (controller as MyClassesModuleController).repository
        // The factory runs only when this activity's store has no MyClassesViewModel yet. After
        // recreation, get returns the retained instance, and the repository is not passed again.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MyClassesViewModel(
                    repository
                ) as T
            }
        }).get(MyClassesViewModel::class.java)

    }

}
