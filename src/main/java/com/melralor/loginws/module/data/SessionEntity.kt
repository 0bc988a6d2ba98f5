/*
 * Bundles a user with its roles, plus a current role and token map that both default to null.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooUser

data class SessionEntity(
    val user: MooUser,
    val roles: List<MooRole>,
    val current: MooRole? = null,
    val tokenMap: Map<String, Any>? = null
) : MooEntity
