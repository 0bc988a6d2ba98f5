/*
 * Turns a raw key/value map into the application configuration. The login, notifications,
 * analytics, third-party login and theme strings are read lazily through Kotlin map delegation.
 * The app name, language, API settings, modules and named configurations are parsed eagerly in
 * init. Each module and configuration entry is stored under its own map key.
 */
package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooError
import com.melralor.core.implementations.MooLanguage
import com.melralor.core.implementations.MooZubronAPI

data class AppConfiguration(val map: Map<String, Any?>) {

    val modules: MutableMap<String, ModuleConfiguration> = HashMap()
    val configurations: MutableMap<String, Configuration> = HashMap()

    val login: String? by map

    val notifications: String? by map

    val analytics: String? by map

    val thirdPartyLogin: String? by map

    private val appName: String
    val language: MooLanguage
    val zubronAPI: MooZubronAPI
    val theme: String? by map

    init {
        // A missing app_name is passed to MooError.e with the key name instead of failing inside
        // getValue.
        this.appName = (this.map["app_name"] ?: MooError.e(MooError.Error.MISSING_KEY, "app_name")) as String

        this.language = MooLanguage(this.map.getValue("language") as Map<String, String>)
        this.zubronAPI = MooZubronAPI(this.map.getValue("zubronAPI")!! as Map<String, String>)

        // getValue throws NoSuchElementException if modules or configurations is absent.
        val modules = this.map.getValue("modules") as Map<String, Any>

        modules.forEach { (key, value) ->
            this.modules[key] = ModuleConfiguration(key, value as Map<String, Any>)
        }

        val configurations = this.map.getValue("configurations") as Map<String, Map<String, Any?>>

        configurations.forEach { (key, value) ->
            this.configurations[key] = Configuration(key, value)
        }
    }

    fun getAppName(): String {
        return appName
    }
}
