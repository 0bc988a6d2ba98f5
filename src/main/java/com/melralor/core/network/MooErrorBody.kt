/*
 * Serializable error payload where code and message are required, while debug text, url and the
 * free-form JSON context default to null.
 */
package com.melralor.core.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class MooErrorBody(
    val code: String,
    val message: String,
    val debugError: String? = null,
    val url: String? = null,
    val mooContext: JsonObject? = null
)
