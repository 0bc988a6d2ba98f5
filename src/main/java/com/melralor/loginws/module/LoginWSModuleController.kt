/*
 * Module controller that turns incoming event names into screens and supplies this module's
 * session handling. load maps each event to a template id. login, showDevices and logout then get
 * a template controller and show it, either at once or after Navigator starts the module's own
 * activity. startDelegateFrom wraps the application's session manager in a LoginSession, and later
 * callbacks reach it through MooApplication.sessionManager. The lazily built Repository, keyed by
 * moduleId, is shared with that LoginSession.
 */
package com.melralor.loginws.module

import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.publicinterfaces.MooModuleDelegation
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.LoginContext
import com.melralor.loginws.module.data.Repository
import com.melralor.loginws.module.data.UserEntity
import com.melralor.loginws.module.interfaces.LoginWSModule
import com.melralor.loginws.module.interfaces.LoginWSTemplate
import com.melralor.loginws.module.interfaces.LogoutWSTemplate
import com.melralor.loginws.module.ui.LoginWSActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class LoginWSModuleController(configuration: ModuleConfiguration): MooModuleController(configuration), LoginWSModule, MooModuleDelegation {

    /**
     * The session wrapper that startDelegateFrom made for the application; the pool holds module
     * controllers weakly, so a later instance of this controller reaches it through the
     * application.
     */
    private val sessionManager: LoginSession
        get() = MooApplication.sessionManager as LoginSession
    
    /**
     * Keyed by moduleId; LoginSession reads it through this property on first use.
     */
    val repository by lazy { Repository(moduleId) }

    init {
        registerContext()
    }

    /**
     * Parses the JSON with the lenient parser into a LoginContext. Any parse exception yields null
     * instead of propagating.
     */
    override fun getContext(context: JsonElement, type: String?): BaseContext? {
        return try {
            Json.nonstrict.fromJson(LoginContext.serializer(), context)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * "show", the login event and "accessLogin" all open the login template. Events matching no
     * branch are ignored.
     */
    override fun load(event: String, context: MooContext?) {
        if (event == "show" || event == Events.login.name || event == "accessLogin") {
            login(templateId = Templates.login.name, context = context)
        } else if(event == Events.logout.name){
            logout(Templates.logout.name, context)
        }  else if (event == "settingsMyDevices") {
            showDevices(Templates.devices.name, context = context)
        } else if (event == Templates.selectionList.name) {
            // The campus picker; a campus picked there opens the login for it.
            login(templateId = Templates.selectionList.name, context = context)
        } 
    }

    /**
     * The "login" entry of the context must be a LoginContext or absent; a value of another type
     * makes the cast throw.
     */
    fun login(templateId: String, context: MooContext?, data: CampusList? = null) {
        // Inside apply, this is the template controller, which may be null; showTemplate then does
        // nothing.
        getInstanceTemplateController(templateId, context).apply {
            val contextData = context?.get("login") as LoginContext?
            MooLog.d("checkContext", "contextData : "+contextData?.style?.logo)
            showTemplate(this, templateId, data, contextData)
        }
    }

    /**
     * When the module needs its own activity, the view is pushed in that activity's onCreated
     * callback rather than immediately.
     */
    private fun showTemplate(templateController: MooTemplateController?, templateId: String, data: CampusList?, loginContext: LoginContext?) {
        templateController?.let { itController ->
            when {
                Navigator.requiresModuleStartActivity(moduleId) -> {
                    Navigator.navigateWithActivity(activity = getActivity(), moduleId = moduleId, listener = object : MooActivityListener() {
                        override fun onCreated() {
                            pushView(templateId, itController, data, loginContext)
                        }
                    })
                }
                else -> pushView(templateId, templateController, data, loginContext)
            }
        }
    }

    /**
     * With a login context, the login template ignores data and shows the context version. detail
     * receives passRecoveryUrl, which is null when the custom configuration lacks it. Template ids
     * without a branch here push nothing.
     */
    private fun pushView(templateId: String,
                         templateController: MooTemplateController?,
                         data: CampusList?,
                         loginContext: LoginContext?) {
        val passRecoveryUrl = configuration.custom?.get("passRecoveryUrl") as String?
        when (templateId) {
            Templates.login.name -> {
                if (loginContext != null){
                    (templateController as LoginWSTemplate).showLoginWithContext(loginContext)
                }else{
                    (templateController as LoginWSTemplate).showLogin(data)
                }

            }
            Templates.detail.name -> (templateController as LoginWSTemplate).showHowToLogin(passRecoveryUrl)
            Templates.selectionList.name -> (templateController as LoginWSTemplate).showSelectionList()
        }
    }

    /**
     * The template controller must be a non-null LoginWSTemplate, since the cast is not null-safe.
     */
    private fun showDevices(templateId: String, context: MooContext?) {
        val controller = getInstanceTemplateController(templateId, context)

        when {
            Navigator.requiresModuleStartActivity(moduleId) -> {
                Navigator.navigateWithActivity(activity = getActivity(), moduleId = moduleId, listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as LoginWSTemplate).showDevices()
                    }
                })
            }
            else -> (controller as LoginWSTemplate).showDevices()
        }

    }

    /**
     * Same flow as showDevices, but the controller must be a LogoutWSTemplate.
     */
    fun logout(templateId: String, context: MooContext?) {
        val controller = getInstanceTemplateController(templateId, context)

        when {
            Navigator.requiresModuleStartActivity(moduleId) -> {
                Navigator.navigateWithActivity(activity = getActivity(), moduleId = moduleId, listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as LogoutWSTemplate).showLogout()
                    }
                })
            }
            else -> (controller as LogoutWSTemplate).showLogout()
        }

    }

    /**
     * Looks up the role-selection event in this module's configuration. If none is configured,
     * nothing happens, and the user set by setSession keeps the previous role.
     */
    fun navigateToChangeRole() {
        val event = configuration.events[Navigation.loadMultiprofile.name]

        if (event != null) {
            Router.triggerEvent(event)
        }
    }

    override fun getActivity(): Class<out MooActivity> {
        return LoginWSActivity::class.java
    }

    /**
     * This controller is passed in so the wrapper can reach the repository and
     * navigateToChangeRole.
     */
    override fun startDelegateFrom(component: Any): MooSessionManager {
        // The component must be a MooSessionManager. Each call makes a new session wrapper.
        return LoginSession(component as MooSessionManager, this)
    }

    /**
     * Clears the session directly, unlike LoginSession.logout, which only triggers the logout
     * event.
     */
    override fun logout() {
        sessionManager.removeSession()
    }

    /**
     * No context, so pushView takes the detail branch with the configured recovery URL.
     */
    override fun howToLogin() {
        login(Templates.detail.name, null)
    }

    /**
     * A null context makes pushView call showLogin with this campus list.
     */
    override fun shooLoginWS(data: CampusList) {
        login(Templates.login.name, null, data)
    }

    /**
     * Hands the authenticated user to the session, which either logs in or opens role selection.
     */
    override fun showTermCondition(data: UserEntity) {
        sessionManager.setSession(data)
    }

    override fun goToPublicDashboard(campusList: CampusList) {

    }

}
