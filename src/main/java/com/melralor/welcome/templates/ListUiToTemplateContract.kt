/*
 * UI-facing callbacks with no-op defaults, which WelcomeTemplateController overrides to forward to
 * the module.
 */
package com.melralor.welcome.templates

interface ListUiToTemplateContract {
    fun skip() {}
    fun nextScreen() {}
}
