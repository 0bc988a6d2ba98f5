package com.melralor.settings.module.interfaces

/**
 * Told once the settings list has been pushed, so a screen can be opened on top of it.
 */
interface SettingListCreated {
    fun created()
}
