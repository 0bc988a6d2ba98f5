package com.melralor.settings.templates

import com.melralor.settings.module.data.SettingsItem

/**
 * Receives the settings row the user tapped.
 */
interface AdapterListContract {
    fun onClick(settingsItem: SettingsItem)
}
