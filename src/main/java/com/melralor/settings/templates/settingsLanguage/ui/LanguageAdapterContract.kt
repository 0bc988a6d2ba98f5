/*
 * Callback through which the adapter reports a tapped language other than the current one.
 */
package com.melralor.settings.templates.settingsLanguage.ui

import com.melralor.core.implementations.Language

interface LanguageAdapterContract {
    fun onClick(language: Language)
}
