/*
 * Generic serializable wrapper that carries a payload together with an optional error value, which
 * defaults to null.
 */
package com.melralor.core.network

import kotlinx.serialization.Serializable

@Serializable
data class MooDataNetwork<out T, out E>(val data: T, val error: E? = null)
