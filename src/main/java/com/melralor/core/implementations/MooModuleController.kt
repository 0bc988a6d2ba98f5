package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.core.publicinterfaces.MooSession
import com.melralor.core.ui.components.ListState
import kotlinx.serialization.json.JsonElement

/**
 * Class created as communication between the module(by the view -activity, fragment, etc.-) and DS classes
 *
 * @property configuration Module configuration.
 * @constructor Create empty Moo module controller
 */
abstract class MooModuleController(val configuration: ModuleConfiguration) {
    /**
     * View MooActivity. module view .
     *
     */
    lateinit var view: MooActivity

    /**
     * Factory MooFactory The factory that gets or builds the corresponding widgets.
     *
     */
    lateinit var factory: MooFactory

    /**
     * Session MooSession. App Session.
     *
     */
    val session : MooSession by lazy { MooApplication.sessionManager }

    /**
     * Get plugin MooAppListener. Plugin Listener. App Listener.
     *
     * @return MooAppListener. Plugin Listener. App Listener.
     */
    open fun getPlugin():MooAppListener {
        // Subclasses must override this; the base version throws NotImplementedError.
        TODO("Must be implemented")
    }

    /**
     * Module id String. Id defined for the module previously implemented. Needed to get resources propperly.
     *
     */
    val moduleId = this.configuration.id

    @JvmName("moduleIdOf")
    fun getModuleId() = moduleId

    @JvmName("configurationOf")
    fun getConfiguration() = configuration

    /**
     * Map dictionary with Template Controllers. All templates available for the Controller. Social Components.
     *
     */
    var templates : MutableMap<String, MooTemplateController> = mutableMapOf<String, MooTemplateController>()
        /**
         * The protected setter means outside code can change the map's entries but cannot replace
         * the map itself.
         */
        protected set(value) {
            field = value
        }

    /**
     * Map dictionary with Widget Controllers. All Widgets available for the Controller. Widgets. Simple Components for widget templates.
     *
     */
    var widgets : MutableMap<String, MooWidgetController> = mutableMapOf<String, MooWidgetController>()
        protected set(value) {
            field = value
        }

    /**
     * Init. Init method called previously to send the configurations.
     *
     */
    open fun init() {

    }

    /**
     * Subject request. Client requests to be attended by the module.
     *
     * @param event String. Event used as key to provide the correct interaction with Module.
     * @param callback Callback passed as lambda: receives the subject list and its list state.
     */
    open fun subjectRequest(
        event: String, callback: (List<SubjectContext>, ListState) -> Unit
    ) {

    }

    /**
     * Request. Request for service in specific views.
     *
     * @param event Event used as key to provide the correct interaction with Module.
     * @param context Context parameter needed to pass the correct information related with appropriate action to be made.
     * @param callback Callback passed as lambda: receives the resulting MooContext.
     */
    open fun request(
        event: String, context: MooContext?, callback: (wrapperView: MooContext) -> Unit
    ) {

    }

    /**
     * Notification. Event message sent from module to handle in a specific View (no return value available). Object Event.
     *
     * @param event Event used as key to provide the correct interaction with Module.
     * @param context Context parameter needed to pass the correct information related with appropriate action to be made.
     */
    open fun notification(event: String, context: MooContext?) {

    }

    /**
     * Widget. Method implemented to obtain information regarding to Home options.
     *
     * @param event Event used as key to provide the correct interaction with Module.
     * @param context Context parameter needed to pass the correct information related with appropriate action to be made.
     * @return Optional MooWidget.
     */
    open fun widget(event: String, context: MooContext?): MooWidget? {
        // null means the module offers no widget for this event.
        return null
    }

    /**
     * Check User permission based on [Operations] values.
     *
     * @param operation the operation
     * @param inclusiveWidget Validate widget permission for event name
     * @return true if the user has allowed permission.
     * @return false if the user has denied permission or not set.
     */
    fun isUserAllowed(operation: Operations, inclusiveWidget: Boolean = true): Boolean {
        // The permission key is this module's id plus the enum constant's name.
        return PermissionManager.hasPermission(moduleId, operation.getName(), inclusiveWidget)
    }

    /**
     * Get instance template [MooTemplateController] for a given templateId with the optional parameter defined by [MooContext].
     *
     * @param templateId the template id
     * @param context the context
     * @param templateAlias Alias given for template (e.g. same template used more than once)
     * @return Template controller controller for define template.
     */
    fun getInstanceTemplateController(
        templateId: String, context: MooContext? = null, templateAlias: String? = null
    ): MooTemplateController {
        // An unknown templateId, or a factory that returns null, falls through to the MooException
        // below. When an alias is given it becomes the key, so the same template can be registered
        // more than once.
        configuration.templates[templateId]?.let { conf ->
            factory.createTemplate(conf)?.let { ctrl ->
                ctrl.key = templateAlias ?: templateId
                ctrl.moduleController = this
                ctrl.context = context

                // key was set to a non-null value just above, so !! cannot throw here. A
                // controller already stored under the same key is replaced.
                templates[ctrl.key!!] = ctrl

                return ctrl
            }
        }

        throw MooException("Template configuration for '$templateId' does not exist.")
    }

    /**
     * Get instance widget [MooWidgetController] for a given templateId with the optional parameter defined by [MooContext].
     *
     * @param templateId the template id
     * @param context the context
     * @return Widget controller for define template.
     */
    fun getInstanceWidgetController(
        templateId: String, context: MooContext? = null
    ): MooWidgetController {
        // An unknown templateId, or a null result from the factory, ends in the MooException
        // below.
        configuration.templates[templateId]?.let { conf ->
            factory.createWidget(conf)?.let { ctrl ->
                ctrl.moduleController = this
                ctrl.context = context

                // Widgets are keyed by templateId alone, so a second instance of the same template
                // replaces the first.
                widgets[templateId] = ctrl

                return ctrl
            }
        }

        throw MooException("Template configuration for '$templateId' does not exist.")
    }

    /**
     * Get instance template [MooDialogTemplateController] for a given templateId.
     *
     * @param templateId the template id
     * @return Dialog Template controller for define template.
     */
    fun getInstanceTemplateDialogController(templateId: String): MooDialogTemplateController {
        // A missing configuration raises NullPointerException from !! here, not MooException. The
        // dialog controller is not stored in templates or widgets.
        val ctrl = factory.createDialogTemplate(
            configuration.templates[templateId]!!)
        ctrl.moduleController = this

        return ctrl
    }

    /**
     * This is the Activity class that hosts the module; override it to supply a MooActivity
     * subclass.
     */
    open fun getActivity() : Class<out MooActivity> = MooActivity::class.java

    /**
     * Load. Move to the targeted view defined in [view]. Set Activity to handle the View configurations.
     * Provide the propper parameters to choose the correct [MooEntity] to provide the information.
     *
     * @param event Event used as key to provide the correct interaction with Module.
     * @param context Context parameter needed to pass the correct information related with appropriate action to be made.
     */
    open fun load(event: String, context: MooContext?) {

    }

    /**
     * Eventcheck. Compare String event with Enum List Values defined for the View.
     *
     * @param event String value received. Compared to check if its been declared within the inteface models.
     * @param context Optional data that was in the base, to make validations if needed.
     * @return true by default.
     */
    open fun eventCheck(event: String, context: MooContext?): Boolean {
        // The base version accepts every event.
        return true
    }

    /**
     * Get context from a Serialized Object provided from outside the current Moo structure.
     * Perfect for integration purposes. (Context needed from an external Moo).
     *
     * @param context Serialized context.
     * @param type Context type.
     * @return null by default.
     */
    open fun getContext(context: JsonElement, type: String?): BaseContext? {
        // null means no context could be built from the JSON.
        return null
    }

    /**
     * Check user permission in order to load the widget external view.
     */
    open fun loadWidgetList() {

    }

    open fun getMooWidget(event: String, context: MooContext?): MooWidget?  {
        return null
    }

    /**
     * Register context (Important method to re-launch any forze activity)
     */
    fun registerContext(type: MooContext.ContextType? = null) {
        // The type's name is appended to the module id with no separator. With no type, the key is
        // the module id alone.
        MooApplication.registerContext(moduleId, "$moduleId${type?.name ?: ""}")
    }
}
