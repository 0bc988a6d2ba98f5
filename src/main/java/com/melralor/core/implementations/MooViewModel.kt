package com.melralor.core.implementations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * View Model for MooAppListener. Data Holder for the information to be received by and forwaded from the UI.
 *
 */
open class MooViewModel: ViewModel() {
    /**
     * This must be assigned before it is first read, or reading throws
     * UninitializedPropertyAccessException.
     */
    lateinit var moduleController: MooModuleController
        private set

    fun setModuleController(moduleController: MooModuleController) {
        this.moduleController = moduleController
    }
}

//Model param is used to define the Repository or other implementation to use outside of the module folders.
inline fun <reified TParam> MooActivity.factory(
    crossinline f: (TParam) -> MooViewModel,
        repository: TParam,
): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        /**
         * modelClass is ignored; every request returns f(repository), cast unchecked to the
         * requested type.
         */
        override fun <R : ViewModel> create(modelClass: Class<R>): R =
            f(
                repository
            ) as R
    }
}
