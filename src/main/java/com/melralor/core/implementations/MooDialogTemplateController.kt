/*
 * Base for dialog template controllers, holding the template id, its dialog view and module
 * controller.
 */
package com.melralor.core.implementations

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.melralor.core.implementations.configuration.TemplateConfiguration

public abstract class MooDialogTemplateController(configuration: TemplateConfiguration) {
    val id: String = configuration.id
    abstract var view: MooDialoFragment
        protected set
    open fun show(addToBackStack: Boolean = true) {}
    lateinit var moduleController: MooModuleController

    /**
     * Captured once at construction from whichever activity Navigator reports as current.
     */
    val fragmentManager: FragmentManager = Navigator.currentActivity.supportFragmentManager
    val arguments = Bundle()
}
