/*
 * Provides the notifications settings template as a SettingsFragment that carries the template id
 * in its arguments.
 */
package com.melralor.notifications.templates.settings

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.notifications.module.SettingsTemplate
import com.melralor.notifications.templates.settings.android.SettingsFragment

class TemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), SettingsTemplate {

    override var view: MooFragment = SettingsFragment().apply {

            arguments = Bundle().apply { putString("templateId", configuration.id) }
        }
        protected set

    /**
     * Pushes a new fragment on each call rather than reusing view, so every push starts with fresh
     * fragment state.
     */
    override fun show() {
        Navigator.push(SettingsFragment().apply {

            arguments = Bundle().apply { putString("templateId", configuration.id) }
        })
    }

}
