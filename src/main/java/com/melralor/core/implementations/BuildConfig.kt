/*
 * Exposes build-time values by reflection: on first access the object finds a generated
 * BuildConfig class, and each public property then reads one static field from it by name. A field
 * that is absent, non-static or of another type becomes null instead of failing. Every property is
 * therefore nullable, and callers must handle null.
 */
package com.melralor.core.implementations

object BuildConfig {
    private const val DEFAULT_RESOURCES_PACKAGE = "com.melralor.app.resources"
    private const val TAG = "BuildConfig"
    /**
     * Assigned once in init, before any property below reads it; Kotlin runs init blocks and
     * property initializers in the order they are declared.
     */
    private val buildConfigClass: Class<*>

    init {

        val context = AndroidApplication.applicationContext()

        // Prefer the resources module's BuildConfig, fall back to the application's own one
        buildConfigClass = try {
            val resourcesClassName = "$DEFAULT_RESOURCES_PACKAGE.BuildConfig"
            Class.forName(resourcesClassName)
        } catch (e: ClassNotFoundException) {
            // This name comes from the runtime package; if this class is also missing, the
            // exception escapes and the object cannot initialize.
            val defaultClassName = "${context.packageName}.BuildConfig"
            Class.forName(defaultClassName)
        }
    }

    val DEBUG: Boolean? = getBuildConfigValue("DEBUG") as? Boolean
    val APPLICATION_ID: String? = getBuildConfigValue("APPLICATION_ID") as? String
    val BUILD_TYPE: String? = getBuildConfigValue("BUILD_TYPE") as? String
    val FLAVOR: String? = getBuildConfigValue("FLAVOR") as? String
    val VERSION_CODE: Int? = getBuildConfigValue("VERSION_CODE") as? Int
    val VERSION_NAME: String? = getBuildConfigValue("VERSION_NAME") as? String

    val APP_SCHEME: String? =
        getBuildConfigValue("APP_SCHEME") as? String
    val CONFIG_FILE: String? =
        getBuildConfigValue("CONFIG_FILE") as? String
    val MOBILE_SERVICE: String? =
        getBuildConfigValue("MOBILE_SERVICE") as? String
    val PASSPORT_URL: String? =
        getBuildConfigValue("PASSPORT_URL") as? String
    val PASSPORT: Boolean? =
        getBuildConfigValue("PASSPORT") as? Boolean
    val MOCK_NETWORK_RESPONSE: Boolean? =
        getBuildConfigValue("enableMockNetworkResponse") as? Boolean
    val CONFIG_CACHE: Boolean? =
        getBuildConfigValue("disableConfigurationCache") as? Boolean

    val REMOTE_CONFIGURATION: Boolean? =
        getBuildConfigValue("enableRemoteConfiguration") as? Boolean
    val REMOTE_CONFIGURATION_URL: String? =
        getBuildConfigValue("remoteConfigurationUrl") as? String
    val REMOTE_THEME_URL: String? =
        getBuildConfigValue("remoteThemeUrl") as? String
    val STRING_SATURATION: Boolean? =
        getBuildConfigValue("enableStringSaturation") as? Boolean
    val COLOR_INVERTION: Boolean? =
        getBuildConfigValue("enableColorInvertion") as? Boolean

    private fun getBuildConfigValue(fieldName: String): Any? {
        return try {
            val field = buildConfigClass.getDeclaredField(fieldName)
            // Lets fields that are not public be read too.
            field.isAccessible = true
            // A null receiver reads a static field; an instance field throws here, and the catch
            // below turns that into null.
            field[null]
        } catch (e: Exception) {
            MooLog.d(TAG, "BuildConfig field '$fieldName' not found")
            null
        }
    }
}
