/*
 * Wraps the application's session manager and forwards all session state (role, user, context,
 * token map) to it, adding login, role and configuration handling on top. Each change is saved as
 * a SessionEntity through the controller's Repository, so the saved copy follows the live state. A
 * login enters through setSession with a UserEntity. With one usable role it logs in at once;
 * otherwise role selection ends in setCurrentRole. After any change, an AppEvent is emitted and
 * Router.start runs. initialize restores the saved session, and removeSession returns to the
 * public role.
 */
package com.melralor.loginws.module

import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.InstitutionalInformation
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooUser
import com.melralor.core.implementations.PersonalInformation
import com.melralor.core.implementations.Role
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.implementations.User
import com.melralor.core.implementations.UserRole
import com.melralor.core.publicinterfaces.Configuration
import com.melralor.core.publicinterfaces.MooConfiguration
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.loginws.module.data.Repository
import com.melralor.loginws.module.data.RoleEntity
import com.melralor.loginws.module.data.SessionEntity
import com.melralor.loginws.module.data.UserEntity

class LoginSession(
        private val session: MooSessionManager,
        private val controller: LoginWSModuleController
) : MooSessionManager by session {

    companion object {
        const val TAG = "LoginSession"
    }

    /**
     * Lazy, so the controller's own lazy repository is only built when a session method first
     * needs it.
     */
    private val repository by lazy { controller.repository }

    /**
     * The public fallback runs only when getSession returns null; a stored session whose current
     * role is null leaves role and user as the wrapped manager already holds them.
     */
    override fun initialize() {
        repository.getSession()?.let {
            if (it.current != null) {
                role = it.current!!
                user = it.user
                // Copies the stored tokens into a new mutable map, so setToken can later add to it
                // in place.
                tokenMap = it.tokenMap?.toMutableMap()
            }
        } ?: let {
            // No stored session: fall back to the public role
            role = Role("public", "Public", "", "public")
            user = null
        }
    }

    /**
     * Only roles that getRole accepts reach userContent.roles, so a user with zero usable roles
     * also takes the multiple-roles branch. Example: two RoleEntity entries, one with neither
     * token/configuration nor configurations, gives size 1 and a direct login.
     */
    fun setSession(data: UserEntity) {
        val userContent = createUser(data)
        // User is set before branching so that setCurrentRole, reached after role selection, can
        // search user.roles.
        user = userContent

        if (userContent.roles.size == 1) {
            MooLog.d(TAG, "Single role")
            val mRole = userContent.roles[0]
            role = Role(mRole.id, mRole.name, mRole.mooToken, mRole.configuration, null, mRole.configurations, mRole.configurationId)
            // The saved role list holds only this single role, and it is also the current one.
            repository.persistSession(SessionEntity(userContent, listOf(role), role, tokenMap))
            SystemEvents.appEventProcessor.onNext(AppEvent.onLogin)
            Router.start()
        } else {
            MooLog.d(TAG, "Multiple roles")
            controller.navigateToChangeRole()
        }
    }

    /**
     * Accepts two shapes: a role carrying its own token and configuration, or a role with a
     * configuration list. Example: mooToken null and configurations [A, B] gives a Role using A's
     * token, configuration, name and id, with both kept in the list. Returns null otherwise, so
     * createUser drops that role.
     */
    private fun getRole(role: RoleEntity): Role? {
        if (role.mooToken != null && role.configuration != null) {
            return Role(role.id, role.keyRoleName, role.mooToken, role.configuration)
        } else if (role.configurations.isNotEmpty()) {

            val configurations = role.configurations.map {
                Configuration(it.id, it.name, it.mooToken, it.configuration)
            }

            // The first configuration is selected by default
            return Role(role.id, role.keyRoleName, configurations[0].mooToken, configurations[0].configuration, configurations[0].name, configurations, configurations[0].id)
        }

        MooLog.e(TAG, "configurations can't be empty for role '${role.id}'")
        return null
    }

    /**
     * The institutional roles keep one entry per RoleEntity, with an empty token when none is set,
     * while User.roles keeps only those getRole accepts. Example: three entities with one unusable
     * role give three UserRoles and two Roles.
     */
    private fun createUser(user: UserEntity): User {
        val personalInformation = PersonalInformation(name = user.name)

        val roles: List<UserRole> = user.roles.map {
            UserRole(mooToken = it.mooToken.orEmpty())
        }

        val institutionalInformation = InstitutionalInformation(roles = roles.toList())

        val userRoles = user.roles.mapNotNull {
            getRole(it)
        }

        return User(personalInformation = personalInformation, institutionalInformation = institutionalInformation, roles = userRoles)
    }

    /**
     * Clears the in-memory user and role first, then the stored session and the local cache. It
     * then emits onLogout and restarts the router with the public role. The forced logout and the
     * controller's logout() both end here.
     */
    fun removeSession() {
        user = null
        role = Role(id = "public", name = "Public", mooToken = "", configuration = "public")
        repository.removeSession()

        LocalDatasource.cleanCache()
        SystemEvents.appEventProcessor.onNext(AppEvent.onLogout)
        Router.start()
    }

    /**
     * Does not clear anything itself; it only asks the router to run this module's logout event.
     */
    override fun logout() {
        Router.triggerEvent(MooEvent(controller.moduleId, Events.logout.name), null)
    }

    /**
     * Reached from a 401 answer (Router.triggerLogout): the backend no longer holds the session,
     * so it is cleared here without the logout mashup.
     */
    override fun logout(forced: Boolean) {
        removeSession()
    }

    /**
     * These properties read and write the wrapped manager directly, so this wrapper keeps no copy
     * of its own and state stays shared with it.
     */
    override var role: MooRole
        get() = session.role
        set(value) {
            session.role = value
        }

    override var user: MooUser?
        get() = session.user
        set(value) {
            session.user = value
        }

    override var context: MooContext?
        get() = session.context
        set(value) {
            session.context = value
        }

    override fun setSession(user: MooUser) {

    }

    override var tokenMap: MutableMap<String, Any>?
        get() = session.tokenMap
        set(value) {
            session.tokenMap = value
        }

    override val currentRole: MooRole
        get() = role

    /**
     * Does nothing when no user is set or roleId matches none of the user's roles. The session is
     * saved with the new role before the in-memory role changes.
     */
    override fun setCurrentRole(roleId: String) {
        user?.let {
            val newRole = it.roles.firstOrNull { role ->
                role.id == roleId
            }
            newRole?.let { role ->
                repository.persistSession(
                        SessionEntity(
                                it,
                                it.roles,
                                role,
                                tokenMap
                        )
                )
                // The previous role is captured before it is overwritten. Coming from "public"
                // counts as a login (onLogin); any other previous role counts as a role change.
                val currentRole = this.role
                this.role = role
                if (currentRole.id == "public") {
                    SystemEvents.appEventProcessor.onNext(AppEvent.onLogin)
                } else {
                    SystemEvents.appEventProcessor.onNext(AppEvent.onRoleChange)
                }
                Router.start()
            }
        }
    }

    /**
     * Searches only the current role's configurations. The new Role keeps id, name and
     * configuration list and takes the chosen entry's token, configuration, name and id. The saved
     * role list is still user.roles, unchanged.
     */
    override fun setConfiguration(configurationId: String) {
        user?.let {
            val selectedConfiguration = role.configurations.firstOrNull { configuration ->
                configuration.id == configurationId
            }
            selectedConfiguration?.let { configuration ->
                this.role = Role(role.id, role.name, configuration.mooToken, configuration.configuration, configuration.name, role.configurations, configuration.id)
                repository.persistSession(
                        SessionEntity(
                                it,
                                it.roles,
                                role,
                                tokenMap
                        )
                )
                SystemEvents.appEventProcessor.onNext(AppEvent.onConfigurationChange)
                Router.start()
            }
        }
    }

    /**
     * Example: with tokenMap null, setToken("a", 1) gives {a=1}; a later setToken("b", 2) adds to
     * that same map. Without a user, the token stays in memory only and is not saved.
     */
    override fun setToken(key: String, value: Any) {
        // apply mutates the existing map and returns it, so the assignment writes back the same
        // instance.
        tokenMap = tokenMap?.apply {
            this[key] = value
        } ?: mutableMapOf(key to value)
        user?.let {
            repository.persistSession(
                    SessionEntity(
                            it,
                            it.roles,
                            role,
                            tokenMap
                    )
            )
        }

    }

    override fun getTokens(): MutableMap<String, Any>? {
        return tokenMap
    }

    /**
     * Example: role id "student" with configurationId "c1" gives "student_c1". If configurationId
     * is null, Kotlin string concatenation adds the text "null".
     */
    override val sessionId: String
        get() = role.id + "_" + role.configurationId
    override val configurations: List<MooConfiguration>
        get() = role.configurations
    override val sessionContext: MooContext?
        get() = context
    override val currentUser: MooUser?
        get() = user
}
