/*
 * Keeps theme JSON in app-private files. requestThemes downloads the configured themes in one
 * batch and writes each entry of the response map to a file. On failure it copies the themes
 * bundled in the assets themes folder instead. In both outcomes ConfigurationManager reloads the
 * themes before the caller's callback hears the result.
 */
package com.melralor.core.implementations

import android.content.Context
import com.melralor.core.network.BatchMooNetwork
import com.melralor.core.network.NetworkBatchRequests
import com.melralor.core.network.publicinterfaces.MooNetworkCommunication
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class ThemeFiles {

    val themesDir = "themes"

    fun requestThemes(callback: MooNetworkCommunication) {
        val requests = BatchMooNetwork(object : NetworkBatchRequests {
            @Throws(IOException::class)
            override fun onResponse(responses: Map<String, String>) {
                responses.forEach { persistTheme(it) }
            }

            override fun onFailure(error: Throwable) {
                restoreThemes()
                ConfigurationManager.loadThemes()
                callback.onFailure(error)
            }

            override fun onCompleted() {
                ConfigurationManager.loadThemes()
                callback.onResponse("Success")
            }
        })

        requests.requestThemes(ConfigurationManager.themes, "mobile")
    }

    fun restoreThemes() {
        val context = AndroidApplication.applicationContext()

        try {
            val assetManager = context.assets
            // Returns without copying when the asset folder cannot be listed; IOExceptions from
            // listing or copying are rethrown as ERROR_ACCESING_THEME_FOLDER.
            val themes = assetManager.list(themesDir)?:return

            themes.forEach { themeName ->
                val stream = try {
                    assetManager.open("$themesDir${File.separator}$themeName", 3)
                } catch (e: IOException) {
                    throw MooException("ERROR_READING_THEME_FILE", e)
                }
                // Asset names keep their extension, so an asset named dark.json lands in
                // themes_dark.json. That is the same file persistTheme writes for key dark, and
                // MODE_PRIVATE replaces its earlier content.
                val newTheme = "themes_$themeName"
                val newThemeStream = try {
                    context.openFileOutput(newTheme, Context.MODE_PRIVATE)
                } catch (fe: FileNotFoundException) {
                    throw MooException("$newTheme can't be created")
                }
                stream.use { input ->
                    newThemeStream.use { output ->
                        input.copyTo(output)
                    }
                }
            }

        } catch (e: IOException) {
            throw MooException("ERROR_ACCESING_THEME_FOLDER",e)
        }
    }

    @Throws(IOException::class)
    fun persistTheme(theme: Map.Entry<String, String>) {
        val context = AndroidApplication.applicationContext()

        val themeStream = try {
            // Key dark becomes themes_dark.json. The value is written as UTF-8 bytes and replaces
            // any earlier content of that file.
            context.openFileOutput("${themesDir}_${theme.key}.json", Context.MODE_PRIVATE)
        } catch (fe: FileNotFoundException) {
            throw MooException("${theme.key} can't be created")
        }
        themeStream.use {
            it.write(theme.value.toByteArray())
        }
    }
}
