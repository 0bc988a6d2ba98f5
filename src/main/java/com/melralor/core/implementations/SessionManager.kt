/*
 * Holds session state in mutable properties: role starts as a public Role, while context, tokens
 * and user start null, and the read-only getters return those properties directly.
 */
package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooConfiguration
import com.melralor.core.publicinterfaces.MooSessionManager

class SessionManager : MooSessionManager {

    override var context: MooContext? = null
    override var tokenMap : MutableMap<String, Any>? = null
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

    override val configurations: List<MooConfiguration>
        get() = emptyList()

    override fun logout() {

    }

    /**
     * Joins the current role's id and configuration id with an underscore, so the value changes
     * whenever role is reassigned.
     */
    override val sessionId: String
        get() =
        "${role.id}_${role.configurationId}"

    override val currentRole: MooRole
        get() = role

    override val currentUser: MooUser?
        get() = user

    override val sessionContext: MooContext?
        get() = context

    override fun setToken(key: String, value: Any) {

    }

    override fun getTokens(): Map<String, Any>? {
        return tokenMap
    }

}
