/*
 * Keeps the app's configuration and themes in one singleton that the rest of the app reads.
 * getConfiguration returns the stored appConfig or blocks while loadConfiguration fills it. That
 * load first loads themes, then takes the configuration either from an encrypted cache refreshed
 * through attestation and passport calls, or from bundled assets. Most accessors look up the
 * current role's entry through session.currentRole.configuration, so both session and appConfig
 * must be set before they are called.
 */
package com.melralor.core.implementations

import android.content.res.AssetManager
import android.util.Log
import com.melralor.core.datasources.GenericLocalDatasource
import com.melralor.core.implementations.configuration.AppConfiguration
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.theme.MooThemeEntity
import com.melralor.core.network.connector.passport.PassportApi
import com.melralor.core.network.connector.passport.PassportManager
import com.melralor.core.publicinterfaces.MooSession
import com.melralor.core.security.attestation.AttestationClient
import com.melralor.core.security.encryption.readEncrypted
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.json.JSONException
import org.json.JSONObject

object ConfigurationManager {

    const val TAG = "ConfigurationManager"

    /**
     * Names of themes referenced by the configurations, each kept once; filled only by
     * getConfigurationThemes.
     */
    val themes: MutableList<String> = ArrayList()
    lateinit var appConfig: AppConfiguration
    lateinit var session: MooSession

    /**
     * Replaced as a whole map by either loadThemes overload, never merged.
     */
    var appThemes: Map<String, MooThemeEntity>? = null
    fun getThemes(): Map<String, MooThemeEntity>? {
        return this.appThemes
    }
    // App default themes
    fun loadThemes(themeId: String = "default") {
        val assetManager = AndroidApplication.applicationContext().assets
        val themes = mutableMapOf<String, MooThemeEntity>()
        try {
            // Each asset in the theme folder is keyed by its name without ".json", so "dark.json"
            // is stored as "dark". A file that fails to parse is logged and skipped while the
            // others still load.
            assetManager.list("theme")?.forEach { file ->
                val inputStream = try {
                    assetManager.open("theme/$file", AssetManager.ACCESS_BUFFER)
                } catch (ioException: IOException) {
                    throw MooException("ERROR_READING_THEME_FILE", ioException)
                }
                try {
                    val themeJson = inputStream.bufferedReader().use { it.readText() }
                    themes[file.removeSuffix(".json")] = Json.nonstrict.parse(MooThemeEntity.serializer(), themeJson)
                } catch (e: SerializationException) {
                    MooLog.e(TAG, "Error parsing theme file: '$file'", e)
                }
            }
        } catch (ioException: IOException) {
            MooLog.e(TAG, "Error reading theme folder", ioException)
            throw MooException("ERROR_READING_THEME_FOLDER", ioException)
        }
        // Reached only when no exception escaped the loop, so a failed folder read leaves the
        // previous map in place.
        this.appThemes = themes
    }

    fun appVersion(): String? {
        return BuildConfig.VERSION_NAME
    }

    fun sessionModule(): String? {
        return this.appConfig.login
    }

    fun notificationModule(): String? {
        return this.appConfig.notifications
    }

    fun firstModule(): MooEvent {
        // The !! throws if the role's configuration key has no entry in configurations;
        // homeModule, menu and permissions share this lookup.
        val config = this.appConfig.configurations[session.currentRole.configuration]
        return config!!.init
    }

    fun homeModule(): MooEvent? {
        return this.appConfig.configurations[session.currentRole.configuration]!!.home
    }

    val menu: String?
        get() = this.appConfig.configurations[session.currentRole.configuration]!!.menu

    fun getModule(moduleId: String): ModuleConfiguration? {
        return this.appConfig.modules[moduleId]
    }

    val analytics: String?
        get() = this.appConfig.analytics

    val thirdPartyLogin: String?
        get() = this.appConfig.thirdPartyLogin

    val language: MooLanguage
        get() = this.appConfig.language

    /**
     * Falls back to the app-level theme when the role has no configuration entry or that entry has
     * no theme.
     */
    val theme: String?
        get() = this.appConfig.configurations[session.currentRole.configuration]?.theme ?: this.appConfig.theme

    val zubronAPI: MooZubronAPI
        get() = this.appConfig.zubronAPI

    fun permissions(): Map<String, Map<String, Map<String, Boolean>>> {
        val config = this.appConfig.configurations[session.currentRole.configuration]
        // A configuration without permissions yields an empty map instead of null.
        return config!!.permissions ?: emptyMap()
    }
    // Load themes define in configuration files.
    fun getConfigurationThemes() {
        this.appConfig.configurations.forEach {
            it.value.theme?.let { theme ->
                if (!this.themes.contains(theme)) {
                    this.themes.add(theme)
                }
            }
        }
    }

    // Themes stored as "themes_<name>.json" in the app's files directory
    fun loadThemes() {
        val context = AndroidApplication.applicationContext()
        val themes = mutableMapOf<String, MooThemeEntity>()
        try {
            // Only files starting with "themes_" are read. removeSurrounding strips the prefix and
            // suffix only when both are present, so "themes_dark.json" becomes "dark", while
            // "themes_dark.txt" keeps its full name as the key.
            context.filesDir.list { _, filename -> filename?.startsWith("themes_") == true }?.forEach { theme ->
                val inputStream = try {
                    context.openFileInput(theme)
                } catch (fileNotFound: FileNotFoundException) {
                    throw MooException("'$theme' can't be read")
                }
                try {
                    val themeJson = inputStream.bufferedReader().use { it.readText() }
                    themes[theme.removeSurrounding("themes_", ".json")] = Json.nonstrict.parse(MooThemeEntity.serializer(), themeJson)
                } catch (e: SerializationException) {
                    MooLog.e(TAG, "Error parsing theme file: '$theme'", e)
                }
            }
        } catch (e: IOException) {
            // Unlike the asset overload, a folder error is only logged, and whatever was parsed is
            // still stored below.
            MooLog.e(TAG, "Error loading themes from filesDir", e)
        }
        this.appThemes = themes
    }

    @Deprecated(
        "Use getConfiguration() instead",
        ReplaceWith("getConfiguration()", "com.melralor.core.implementations.ConfigurationManager.getConfiguration")
    )
    fun getConfiguration(filePath: String) = this.getConfiguration()

    /**
     * When appConfig is not yet set, this blocks the calling thread until loading ends. It returns
     * null if loading reports false or throws MooException.
     */
    fun getConfiguration() = if (this::appConfig.isInitialized) {
        this.appConfig
    } else {
        runBlocking {
            try {
                if (this@ConfigurationManager.loadConfiguration()) {
                    this@ConfigurationManager.appConfig
                } else {
                    null
                }
            } catch (e: MooException) {
                null
            }
        }
    }

    suspend fun loadConfiguration(): Boolean {
        // With no arguments, Kotlin picks the overload without parameters over the one with a
        // default value, so themes come from filesDir here and not from assets.
        loadThemes()

        // The cache and remote path is used only in non-debug builds with PASSPORT enabled; every
        // other build reads the bundled assets.
        return if (BuildConfig.PASSPORT == true && BuildConfig.BUILD_TYPE != "debug") {
            withContext(Dispatchers.IO) { loadFromCache() }
        } else {
            withContext(Dispatchers.IO) { loadFromAssets() }
        }
    }

    @Suppress("USELESS_CAST")
    internal suspend fun loadFromCache(): Boolean {
        MooLog.d(TAG, "Loading from cache...")
        var configLoaded = false
        // Null when the encrypted file can't be read as a String or fails to parse.
        val configFile = (readEncrypted(ConfigurationFile.fromCache.fileName) as? String)?.run { parseConfiguration(this) }
        val appVersion = GenericLocalDatasource("configuration").get<Int>("appVersion")

        // The stored version is compared with the current VERSION_CODE, so after an app update the
        // configuration is fetched again even if a cached copy exists.
        if (configFile == null || appVersion != BuildConfig.VERSION_CODE) {
            MooLog.i(TAG, "Obtaining from remote")
            configLoaded = this@ConfigurationManager.syncCallAttestationService()
        } else {
            MooLog.v(TAG, "App Config loaded (C)")
            configLoaded = true
            this@ConfigurationManager.appConfig = configFile
        }

        return configLoaded
    }

    internal fun loadFromAssets(): Boolean {
        MooLog.d(TAG, "Loading from assets...")
        // Returns true only when the asset content is a String that parses; appConfig is assigned
        // only in that case.
        return (ConfigurationFile.fromCache.loadFromAssets(String.serializer()) as? String)?.run {
            this@ConfigurationManager.parseConfiguration(this)?.let {
                this@ConfigurationManager.appConfig = it
                true
            } ?: false
        } ?: run {
            MooLog.d(TAG, "Configuration file couldn't be loaded.")
            false
        }
    }

    /**
     * Converts the JSON into a map before building AppConfiguration. Only JSONException becomes
     * null; other exceptions propagate to the caller.
     */
    fun parseConfiguration(jsonString: String): AppConfiguration? =
        try {
            val jsonObject = JSONObject(jsonString)
            val config = MooJsonUtils.jsonToMap(jsonObject)
            AppConfiguration(config)
        } catch (e: JSONException) {
            Log.d(TAG, "Can't parse configuration: ${e.message}")
            null
        }

    /**
     * Runs attestation, then the passport request, parse, encrypted save, appConfig assignment and
     * version save, in that order. A null at a step throws a different MooException:
     * attestationError, passportError or configurationError, each logged by .also just before the
     * throw.
     */
    internal suspend fun syncCallAttestationService() =
        AttestationClient(AndroidApplication.applicationContext()).requestAttestation()?.let { attestation ->
            PassportApi(attestation, String.serializer(), null).let { api ->
                PassportManager.getDataAsync(api).also { data ->
                    MooLog.d(TAG, "App Config: $data")
                }?.let { data ->
                    parseConfiguration(data)
                        ?.also { appConfig ->
                            ConfigurationFile.fromCache.saveConfiguration(data)
                                .takeIf { it }
                                ?: run {
                                    MooLog.e(TAG, "Error, can't save configuration")
                                    // The save happens before assignment, so a configuration that
                                    // can't be cached is never made current.
                                    throw MooException("configurationError")
                                }
                            this@ConfigurationManager.appConfig = appConfig
                            MooLog.v(TAG, "App Config loaded (P)")
                            // The version is written only after a successful save, so the next
                            // loadFromCache finds matching versions and skips the remote call.
                            BuildConfig.VERSION_CODE?.let { appVersion ->
                                GenericLocalDatasource("configuration").save("appVersion", appVersion)
                            }
                        }
                        ?.let { true }
                        ?: throw MooException("configurationError")
                        .also { MooLog.e(TAG, "Error, can't parse configuration") }
                } ?: throw MooException("passportError")
                    .also { MooLog.e(TAG, "Error, can't get configuration") }
            }
        } ?: throw MooException("attestationError")
            .also { MooLog.e(TAG, "Error, can't get attestation from '${BuildConfig.MOBILE_SERVICE}' mobile services.") }
}
