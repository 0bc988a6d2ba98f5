package com.melralor.absences.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.absences.module.AbsencesModuleController
import com.melralor.core.implementations.MooActivity

class AbsencesActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as AbsencesModuleController).repository
        // The fragments look the view model up without a factory, so it is created here, in this
        // activity's store, with the module's repository.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AbsencesViewModel(repository) as T
            }
        }).get(AbsencesViewModel::class.java)
    }
}
