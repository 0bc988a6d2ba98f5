/*
 * Connects this module's configuration to the host framework. It builds a Repository keyed by the
 * module id and hands out the activity class, a PluginController plugin and widgets. It also
 * routes load events. Each template is looked up in the templates cache by its Templates name and
 * created only when absent. Settings and web view templates are shown at once when the current
 * activity belongs to this module. Otherwise the module's activity is launched first, and show
 * runs from the listener's onCreated callback.
 */
package com.melralor.notifications.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.notifications.module.android.NotificationsActivity
import com.melralor.notifications.module.data.Repository

class ModuleController constructor(configuration: ModuleConfiguration) : MooModuleController(configuration), ListModule {
	val repository = Repository(getModuleId())
	/**
	 * The val already produces a JVM getter named getRepository, so the JvmName rename keeps this
	 * function from clashing with that getter's signature.
	 */
	@JvmName("repositoryOf") fun getRepository() = repository

	override fun showList() {
		// The controller found or created here must implement ListTemplate, otherwise the cast
		// below throws ClassCastException.
		val controller = templates[Templates.list.name] ?:
		getInstanceTemplateController(Templates.list.name)
		(controller as ListTemplate).show()
	}

	override fun getActivity(): Class<MooActivity> {
		return NotificationsActivity::class.java as Class<MooActivity>
	}

	override fun getPlugin(): MooAppListener {
		return PluginController(getModuleId(), repository)
	}

	override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
		// Only the "widget" event yields a widget; every other event string returns null.
		return when (event) {
			"widget" -> getInstanceWidgetController(Templates.widget.name).getWidget()
			else -> null
		}
	}

	override fun load(event: String, context: MooContext?) {
		// Only "settingsNotifications" is handled; any other event is ignored without error.
		when (event) {
			"settingsNotifications" -> showSettings(context)
		}
	}

	private fun showSettings(context: MooContext?) {
		val controller = templates[Templates.settings.name] ?: getInstanceTemplateController(Templates.settings.name, context)

		// With no current activity the safe call yields null, which differs from a non-null module
		// id, so this module's activity is launched.
		if (Navigator.getCurrentActivity()?.getModuleId() != getModuleId()) {
			// Deferring show to onCreated means the template is displayed only after the newly
			// launched activity exists.
			val listener = object : MooActivityListener() {
				override fun onCreated() {
					(controller as SettingsTemplate).show()
				}
			}
			Navigator.navigateWithActivity(getActivity(), getModuleId(), listener)
		} else (controller as SettingsTemplate).show()
	}

	private fun showWeb(url: String, title: String) {
		val controller = templates[Templates.internalWebView.name] ?:
		getInstanceTemplateController(Templates.internalWebView.name)

		// Same rule as for settings: show now if this module's activity is current, otherwise
		// navigate first and show from onCreated.
		if (Navigator.getCurrentActivity()?.getModuleId() != getModuleId()) {
			val listener = object : MooActivityListener() {
				override fun onCreated() {
					(controller as BrowserTemplate).show(url, title)
				}
			}
			Navigator.navigateWithActivity(getActivity(), getModuleId(), listener)
		} else (controller as BrowserTemplate).show(url, title)
	}

	override fun openWeb(url: String, title: String) {
		showWeb(url, title)
	}

	override fun openUri(uriString: String) {
		// URI strings are handed to the router as deeplinks rather than opened by this module.
		Router.triggerDeeplink(uriString)
	}
}
