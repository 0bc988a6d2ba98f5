/*
 * Wraps one required error body in a single error field for kotlinx serialization.
 */
package com.melralor.core.network

import kotlinx.serialization.Serializable

@Serializable
class MooErrorNetwork(
    val error: MooErrorBody
)
