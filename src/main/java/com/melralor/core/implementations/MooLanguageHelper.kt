/*
 * Keeps the chosen language as an id string in private SharedPreferences and turns it into a
 * locale-specific Context. init must run before any other call, since every read or write uses the
 * lateinit prefs; initConfig then seeds the id. Ids are keys of
 * ConfigurationManager.language.languages and are split at "-" into language and country.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object MooLanguageHelper {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(Constants.PREFS_LANG.name, Context.MODE_PRIVATE)

    }

    /**
     * Stores the device's id only when nothing is saved yet; when the device locale is not in the
     * list, the default id is stored even over a saved one.
     */
    fun initConfig(){
        val deviceLanguage = getDeviceLanguage()
        if(deviceLanguage!=null && getLanguage()==null){
            setLanguage(deviceLanguage.id)
        }
        if(deviceLanguage==null){
            setLanguage(getDefaultLanguage().id)
        }
    }

    fun setLanguage(value: String){
         prefs.edit().putString(Constants.PREFS_LANG.name, value).apply()
    }

    /**
     * Returns ctx itself when no id is saved; otherwise a context whose configuration sets only
     * the saved locale.
     */
    fun getLanguageConfigurationContext(ctx: Context): Context{
        var result = ctx
        getLanguage()?.let {
           result =  ctx.createConfigurationContext(getLanguageConfiguration(it))
        }
        return result
    }

    /**
     * Throws when no id is saved or the saved id has no entry.
     */
    fun getLocalLanguage(): Language {
        return getLanguage()?.let {
            ConfigurationManager.language.languages[it]
        }?: throw MooException("The Localization is not initialized")
    }

    fun getLanguageList(): List<Language> {
        val list = mutableListOf<Language>()
        val languages = ConfigurationManager.language.languages
        languages.entries.forEach { entry ->
            list.add(
                languages[entry.key] as Language
            ) }
        if(list.size>1) {
            list.sortBy { it.name }
        }
        return list
    }

    /**
     * Expects a hyphenated id, e.g. "es-MX" becomes Locale("es", "MX"); an id without a hyphen
     * throws at index 1. On API 24+ the process default LocaleList is also replaced.
     */
    private fun getLanguageConfiguration(newLanguage: String): Configuration{
        val config = Configuration()
        val languageDetail = newLanguage.split("-")
        val locale = Locale(languageDetail[0], languageDetail[1])
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
            LocaleList.setDefault(LocaleList(locale))
        } else {
            config.setLocale(locale)
        }
        return  config
    }

    fun getLanguage() = prefs.getString(Constants.PREFS_LANG.name, null)

    /**
     * Builds keys like "en-US"; a locale with no country gives "en-", matching only a key of that
     * exact form.
     */
    private fun getDeviceLanguage(): Language?{
        val id =  "${Locale.getDefault().language}-${Locale.getDefault().country}"
        return ConfigurationManager.language.languages[id]
    }

    private fun getDefaultLanguage(): Language{
        return ConfigurationManager.language.languages[ConfigurationManager.language.default] ?: throw MooException("The default language doesn\u00b4t exist on the list")
    }
}
