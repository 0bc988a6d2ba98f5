/*
 * Holds a token, id, name and Style as a serializable BaseContext.
 */
package com.melralor.loginws.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.Serializable

@Serializable
class LoginContext(
    override val token: String,
    val id: String,
    val name: String,
    val style: Style
) : BaseContext {
    /**
     * Every instance reports the fixed type "login", since the constructor cannot set it.
     */
    override val type: String = "login"
}
