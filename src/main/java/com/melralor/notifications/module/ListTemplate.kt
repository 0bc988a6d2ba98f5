/*
 * Contract for a template that displays itself through one parameterless show call.
 */
package com.melralor.notifications.module

interface ListTemplate {
	fun show()
}
