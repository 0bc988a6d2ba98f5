/*
 * When the activity is created, builds the subject view model around the module's subject
 * repository and stores it in this activity's ViewModel store.
 */
package com.melralor.subjects.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.subjects.module.SubjectModuleController

class SubjectActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller must be a SubjectModuleController; otherwise this cast throws.
        val repository = (controller as SubjectModuleController).subjectRepository
        // The factory passes in the repository; the fragments' activity-scoped lookups reuse it.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored; this factory only ever builds a SubjectViewModel.
                return SubjectViewModel(repository) as T
            }
        }).get(SubjectViewModel::class.java)
    }
}
