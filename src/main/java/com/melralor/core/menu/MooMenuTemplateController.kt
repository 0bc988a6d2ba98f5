/*
 * A base class for menu templates, keyed by the configuration's id. A subclass must override
 * whichever getView variant its caller uses.
 */
package com.melralor.core.menu

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Link the Template Controller with the Module Controller
 */
abstract class MooMenuTemplateController(
    configuration: TemplateConfiguration
) {
    /**
     * Must be assigned before it is read, or a lateinit access error is thrown.
     */
    lateinit var moduleController: MooModuleController

    val id: String = configuration.id
    private var view: View? = null

    /**
     * Both variants throw MooException unless a subclass overrides them.
     */
    open fun getView(): View {
        throw MooException("Method not overridden")
    }

    open fun getView(drawerLayout: DrawerLayout): View {
        throw MooException("Method not overridden")
    }

}
