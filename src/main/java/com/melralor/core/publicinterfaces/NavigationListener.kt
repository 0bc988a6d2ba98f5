/*
 * Receives navigation requests carrying a template id and a MooActivity class.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooActivity
import kotlin.reflect.KClass

interface NavigationListener {
    fun onNavigationRequest(templateId: String, classView: KClass<MooActivity>)
}
