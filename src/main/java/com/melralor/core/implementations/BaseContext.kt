/*
 * Serializable contract exposing a token string and a type string.
 */
package com.melralor.core.implementations

import java.io.Serializable

interface BaseContext : Serializable {
    val token: String
    val type: String
}
