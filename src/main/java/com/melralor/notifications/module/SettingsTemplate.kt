/*
 * Contract for a settings template shown by one parameterless call.
 */
package com.melralor.notifications.module

interface SettingsTemplate {
	fun show()
}
