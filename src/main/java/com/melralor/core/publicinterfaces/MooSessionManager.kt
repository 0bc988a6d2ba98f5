/*
 * Extends MooSession with mutable user, role, context and token state, plus setup,
 * session-setting, token-storing and logout operations.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooUser

interface MooSessionManager: MooSession {
    fun initialize()
    @Deprecated("Use logout(forced: Boolean) instead")
    fun logout()
    /**
     * The default body does nothing, so implementers must override it for forced logout to have
     * any effect.
     */
    fun logout(forced: Boolean) {}

    fun setSession(user:MooUser)

    /**
     * Allows to set and store tokens.
     * */
    fun setToken(key: String, value: Any)

    var user: MooUser?
    var role: MooRole
    var context: MooContext?
    var tokenMap: MutableMap<String,Any>?
}
