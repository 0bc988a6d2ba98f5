/*
 * Serializable envelope that nests any payload under one response field.
 */
package com.melralor.core.network

import kotlinx.serialization.Serializable

@Serializable data class MooResponseNetwork<T>(val response: T)
