/*
 * Builds the language screen and drives it. The constructor creates a LanguageFragment whose
 * arguments carry the template id. show then adds the language list and current language to that
 * same Bundle before pushing the fragment through Navigator, so the fragment can read them in
 * onCreate. When a language is picked the fragment calls saveLanguage, which forwards the choice
 * to the module controller cast to SettingsModule.
 */
package com.melralor.settings.templates.settingsLanguage

import android.os.Bundle
import com.melralor.core.implementations.Language
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.settings.module.interfaces.SettingsModule
import com.melralor.settings.module.interfaces.SettingsTemplate
import com.melralor.settings.templates.settingsLanguage.ui.LanguageFragment
import java.io.Serializable

class LanguageTemplateController(
    configuration: TemplateConfiguration
) : MooTemplateController(configuration), SettingsTemplate {

    override lateinit var view: MooFragment
        protected set

    init {
        val languageFragment = LanguageFragment()
        val args = Bundle()
        args.putString("templateId", configuration.id)
        languageFragment.arguments = args
        view = languageFragment
    }

    override fun show(languageList: List<Language>, language: Language) {
        view.arguments?.let {
            // The list must be a Serializable implementation, or this cast throws
            // ClassCastException.
            it.putSerializable("languageList", languageList as Serializable)
            it.putSerializable("currentLanguage", language as Serializable)
        }
        Navigator.push(view)
    }

    override fun saveLanguage(language: Language) {
        (moduleController as SettingsModule).saveLanguage(language)
    }
}
