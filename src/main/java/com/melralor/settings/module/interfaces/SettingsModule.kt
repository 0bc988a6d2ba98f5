/*
 * The list template reaches this by casting its moduleController and forwards row taps and logout
 * here. The other calls carry account and language choices.
 */
package com.melralor.settings.module.interfaces

import com.melralor.core.implementations.Language
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.settings.module.data.SettingsItem

/**
 * What the settings templates ask of their module controller.
 */
interface SettingsModule {
    fun logout()
    fun goToTermsAndCondition()
    fun loadEvent(settingsItem: SettingsItem)
    fun changeAccount(data: MyAccountData)
    fun showLoginScreen(data: MyAccountData)
    fun showLanguage(settingsItem: SettingsItem)
    fun saveLanguage(language: Language)
}
