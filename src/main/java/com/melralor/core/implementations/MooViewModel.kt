package com.melralor.core.implementations

import androidx.lifecycle.ViewModel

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
