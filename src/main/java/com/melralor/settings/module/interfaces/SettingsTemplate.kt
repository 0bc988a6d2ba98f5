package com.melralor.settings.module.interfaces

import com.melralor.core.implementations.Language
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.settings.module.data.SettingsItem

/**
 * The settings templates as the module controller sees them; each template overrides the calls
 * it answers and leaves the others doing nothing.
 */
interface SettingsTemplate {
    fun show() {}
    fun show(languageList: List<Language>, language: Language) {}
    fun show(myAccountList: List<MyAccountData>, data: MyAccountData) {}
    fun saveLanguage(language: Language) {}
    fun loadEvent(settingsItem: SettingsItem) {}
    fun changeAccount(data: MyAccountData) {}
    fun showLoginScreen(data: MyAccountData) {}
    fun logout() {}
}
