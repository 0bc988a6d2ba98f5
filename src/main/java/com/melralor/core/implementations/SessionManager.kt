package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooConfiguration
import com.melralor.core.publicinterfaces.MooSessionManager

/**
 * Default session that always reports the public role; the setters and logout leave its state
 * unchanged.
 */
class SessionManager : MooSessionManager {

    override var context: MooContext? = null
    override var tokenMap : Map<String, Any>? = null
    override var role: MooRole = Role("public", "Public", "", "public")
    override var user: MooUser? = null

    override fun initialize() {

    }

    override fun setSession(user: MooUser) {

    }

    override fun setCurrentRole(roleId: String) {

    }

    override fun setConfiguration(configurationId: String) {

    }

    override fun getConfigurations(): List<MooConfiguration> {
        return emptyList()
    }

    override fun logout() {

    }

    override fun getSessionId(): String {
        // Joins role id and configuration id with an underscore, e.g. "a" and "b" give "a_b".
        return "${role.id}_${role.configurationId}"
    }

    override fun getCurrentRole(): MooRole? {
        return role
    }

    override fun getCurrentUser(): MooUser? {
        return user
    }

    override fun getSessionContext(): MooContext? {
        return context
    }

    override fun setToken(key: String, value: Any) {

    }

    override fun getTokens(): Map<String, Any>? {
        return tokenMap
    }

}
