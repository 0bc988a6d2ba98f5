/*
 * Serializable MooEntity wrapping an optional untyped JSON object; a missing context decodes as
 * null.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class JsonObjects(
    val context : JsonObject? = null
) : MooEntity
