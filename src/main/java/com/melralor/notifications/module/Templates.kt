/*
 * Template keys; ModuleController uses each constant's name to find or create its template
 * controller.
 */
package com.melralor.notifications.module

enum class Templates {
	list,
	internalWebView,
	settings,
	widget
}
