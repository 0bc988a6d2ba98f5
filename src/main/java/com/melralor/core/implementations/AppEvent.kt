/*
 * Closed set of application-wide events. Only onBoot carries data, an optional Bundle, and all the
 * others are singleton objects.
 */
package com.melralor.core.implementations

import android.os.Bundle

sealed class AppEvent {
    data class onBoot(val bundle: Bundle?): AppEvent()
    object onCreate: AppEvent()
    object onStart: AppEvent()
    object onStop: AppEvent()
    object onLogin: AppEvent()
    object onLogout: AppEvent()
    object onRoleChange: AppEvent()
    object onConfigurationChange: AppEvent()
    object onLanguageChange: AppEvent()
}
