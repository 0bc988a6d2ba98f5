package com.melralor.grades.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.grades.module.GradeModuleController

class GradeActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as GradeModuleController).repository
        // The fragments look the view model up without a factory, so it is created here, in this
        // activity's store, with the module's repository.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GradeViewModel(repository) as T
            }
        }).get(GradeViewModel::class.java)
    }
}
