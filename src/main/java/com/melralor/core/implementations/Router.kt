/*
 * Routes module events and lookups to module controllers. Most entry points look up a module
 * configuration by id, get its controller from a ControllerPool built on one shared MooFactory,
 * assign that factory to the controller, and then forward the event id, context or callback to it.
 * start() builds the theme and menu, resets navigation and fires the first event. Lookups using !!
 * throw on an unknown module id, while the others do nothing or return false or null.
 */
package com.melralor.core.implementations

import com.melralor.core.browser.BrowserConfiguration
import com.melralor.core.browser.MooBrowser
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooThemeManager
import com.melralor.core.menu.MooSideBarMenuComunication
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.publicinterfaces.MooModuleDelegation
import com.melralor.core.publicinterfaces.MooNotification
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.core.ui.components.ListState
import kotlinx.serialization.json.JsonElement

object Router {
    private val factory = MooFactory()
    private val pool = ControllerPool(factory)

    fun startLogin(moduleId: String, component: MooSessionManager): MooSessionManager? {
        val configuration = ConfigurationManager.getModule(moduleId)!!
        // Unlike the other lookups, this one passes shouldCache = false. The cast throws
        // ClassCastException if this module's controller is not a MooModuleDelegation.
        val controller = pool.getControllerAndAddToPool(configuration, shouldCache = false) as MooModuleDelegation

        return controller.startDelegateFrom(component)
    }

    fun startPlugin(moduleId: String): MooModuleController {
        val configuration = ConfigurationManager.getModule(moduleId)!!
        // A new controller each start of the app, held strongly: start()'s cleanWeakControllers keeps
        // the one whose repository the plugin observes.
        val controller = factory.createModule(configuration)
        pool.addController(controller)

        controller.factory = factory
        return controller
    }

    fun start(withHome: Boolean = false) {
        // Build Theme
        MooThemeManager.build()
        // Verifies if the menu is in the modules and sets it
        val menuModule = ConfigurationManager.menu
        // A configured menu module gets its controller from a separate Factory, not from the pool,
        // and the cast throws unless that controller implements MooSideBarMenuComunication. With
        // no menu id, the communication becomes null.
        MooSideBarMenuController.moMenuCommunication = menuModule?.let {
            val controller = Factory().getModule(ConfigurationManager.getModule(it) as ModuleConfiguration)
            controller as MooSideBarMenuComunication
        }
        // Both run before the first event is triggered, so that module loads with the back stack
        // flagged for clearing and after cleanWeakControllers has run.
        Navigator.cleanBackStack = true
        pool.cleanWeakControllers()
        // With withHome true, a missing home module falls back to the first module; otherwise the
        // first module is always used.
        val event = if (withHome)
            ConfigurationManager.homeModule() ?: ConfigurationManager.firstModule()
        else
            ConfigurationManager.firstModule()
        this.triggerEvent(event)
    }

    fun triggerEvent(event: MooEvent, context: MooContext? = null) {
        // Module ids absent from the configuration are silently ignored.
        ConfigurationManager.getModule(event.moduleId)?.let { config ->
            val controller = pool.getControllerAndAddToPool(config)
            controller.factory = factory
            controller.load(event.eventId, context)
        }
    }

    /**
     * Returns the controller's answer for the event id, or false when the module id is unknown.
     */
    fun triggerEventCheck(event: MooEvent, context: MooContext? = null): Boolean {
        ConfigurationManager.getModule(event.moduleId)?.let { config ->
            val controller = pool.getControllerAndAddToPool(config)
            controller.factory = factory
            return controller.eventCheck(event.eventId, context)
        }
        return false
    }

    fun triggerRequest(event: MooEvent, context: MooContext?, callback: (MooContext) -> Unit) {
        // Unlike triggerEvent, an unknown module id throws here, and the result reaches the caller
        // only through the callback.
        val configuration = ConfigurationManager.getModule(event.moduleId)!!
        val controller = pool.getControllerAndAddToPool(configuration)
        controller.factory = factory
        controller.request(event.eventId, context, callback)
    }

    fun triggerSubjectRequest(event: MooEvent, callback: (List<SubjectContext>, ListState) -> Unit) {
        val configuration = ConfigurationManager.getModule(event.moduleId)!!
        val controller = pool.getControllerAndAddToPool(configuration)
        controller.factory = factory
        controller.subjectRequest(event.eventId, callback)
    }

    fun triggerNotifications(event: MooEvent, notification: MooNotification) {

    }

    /**
     * Returns whatever widget the controller gives for the event id, which may be null; an unknown
     * module id throws.
     */
    fun getWidget(event: MooEvent, context: MooContext?): MooWidget? {
        val configuration = ConfigurationManager.getModule(event.moduleId)!!
        val controller = pool.getControllerAndAddToPool(configuration)
        controller.factory = factory
        return controller.getMooWidget(event.eventId, context)
    }

    /**
     * The raw JSON and the optional type go to the module's controller, which builds the
     * BaseContext; returns null for an unconfigured module.
     */
    fun getContext(moduleId: String, type: String?, context: JsonElement): BaseContext? {
        ConfigurationManager.getModule(moduleId)?.let { config ->
            val controller = pool.getControllerAndAddToPool(config)
            controller.factory = factory
            return controller.getContext(context, type)
        }
        return null
    }

    /**
     * Both overloads delegate to the application's session manager, and the second passes the
     * forced flag through.
     */
    fun triggerLogout() = MooApplication.sessionManager.logout()

    fun triggerLogout(forced: Boolean) = MooApplication.sessionManager.logout(forced)

    fun triggerDeeplink(uriString: String?) {
        MooDeeplink().navigation(uriString)
    }

    @Deprecated(message = "Use triggerBrowser() instead", replaceWith = ReplaceWith("Router.triggerBrowser(configuration)", "com.melralor.core.implementations.Router"))
    fun triggerWebLink(link: MooLink) {
        MooBrowser.openInternal(link)
    }

    fun triggerBrowser(configuration: BrowserConfiguration) = MooBrowser.open(configuration)

    /**
     * Only reads the pool, so a module whose controller is not pooled yields null;
     * getOrCreateInstance creates it instead.
     */
    fun getInstance(moduleId: String): MooModuleController? {
        return pool.getController(moduleId)
    }

    fun getOrCreateInstance(moduleId: String): MooModuleController? {
        ConfigurationManager.getModule(moduleId)?.let {
            val controller = pool.getControllerAndAddToPool(it)
            controller.factory = factory
            return controller
        }
        return null
    }

    /**
     * Returns null when the controller is not pooled, has no templates, or has none registered
     * under templateId.
     */
    fun getTemplateInstance(moduleId: String, templateId: String) : MooTemplateController? {
        return pool.getController(moduleId)?.let { controller ->
            controller.templates?.get(templateId)
        }
    }

    private const val TAG = "MooRouter"
}
