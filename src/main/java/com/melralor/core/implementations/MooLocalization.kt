/*
 * Holds the chosen Language as a whole object in MooUserPreferences and applies it to a Context.
 * The first access to the object seeds a saved language from the device locale or the configured
 * default. setLocale must run before getLocalResources or getLocalizedString, because it is what
 * assigns the cached resourcesLocalization; it also changes the JVM default Locale.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

@Suppress("ConstantLocale", "ConvertTryFinallyToUseCall")
object MooLocalization {
    lateinit var resourcesLocalization: Resources
    private val userPreferences = MooUserPreferences()
    private var LANGUAGE_KEY = "language"

    /**
     * Runs on first access; throws MooException when neither the device locale nor the default id
     * has an entry.
     */
    init {
        if (getLanguage() == null) {
            val language = getDeviceLanguage() ?: ConfigurationManager.language.languages[ConfigurationManager.language.default]
            language?.let { saveLanguage(it) } ?: throw MooException("The default language doesn\u00b4t exist on the list")
        }
    }

    fun getLocalResources(): Resources {
        if(!::resourcesLocalization.isInitialized){
            throw MooException("The local resource never is initialized")
        }
        return resourcesLocalization
    }

    fun getLocalizedString(id: Int): CharSequence {
        return resourcesLocalization.getString(id)
    }

    fun setLocale(context: Context): Context {
        return applyLocalLanguage(getLocalLanguage(), context)
    }

    /**
     * After setLocale has run this reports the applied language, since applyLocalLanguage replaces
     * the default Locale.
     */
    fun getLocaleLanguage() = Locale.getDefault().language

    fun getDisplayLanguageDevice() = Locale.getDefault().displayLanguage

    private fun applyLocalLanguage(newLanguage: Language, context: Context): Context {
        val languageDetail = newLanguage.id.split("-")
        val locale = Locale(languageDetail[0], languageDetail[1])
        Locale.setDefault(locale)
        // Copies the context's current configuration so only the locale changes, e.g. id "fr-FR"
        // gives Locale("fr", "FR"); an id without a hyphen throws.
        val config = Configuration(context.resources.configuration)

        config.setLocale(locale)
        val newContext = context.createConfigurationContext(config)
        // Cached here for getLocalResources and getLocalizedString.
        resourcesLocalization = newContext.resources
        return newContext
    }

    fun getLocalLanguage(): Language {
        return getLanguage() ?: throw MooException("The Localization is not initialized")
    }

    fun saveLocalLanguage(language: Language) {
        saveLanguage(language)
    }

    private fun getDeviceLanguage(): Language? {
        // Any lookup exception is logged and treated as no match.
        return try {
            val id =  "${Locale.getDefault().language}-${Locale.getDefault().country}"
            ConfigurationManager.language.languages[id]
        } catch (e: Exception) {
            MooLog.d("AC-TAG", " The device dont a languje of the language list")
            null
        }
    }

    fun getLanguageList(): MutableList<Language> {
        val list = mutableListOf<Language>()
        val languages = ConfigurationManager.language.languages
        languages.entries.forEach { entry -> list.add(languages[entry.key] as Language) }
        if(list.size>1) {
            list.sortBy { it.name }
        }
        return list
    }

    private fun saveLanguage(language: Language) {
        userPreferences.saveData(LANGUAGE_KEY, language)
    }

    /**
     * Null when nothing has been saved under the key.
     */
    private fun getLanguage(): Language? {
        return userPreferences.getValue(LANGUAGE_KEY) as Language?
    }

    init {
        LANGUAGE_KEY = "language"
    }
}
