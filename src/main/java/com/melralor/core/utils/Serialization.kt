/*
 * Converts arbitrary Kotlin values into kotlinx.serialization JSON trees. toJsonElement chooses a
 * conversion by runtime type and recurses through maps, iterables and arrays. toJsonObject turns
 * map keys into strings and passes the same serializer down. Values of any other type need a
 * serializer, or an exception is thrown.
 */
package com.melralor.core.utils

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun Map<*, *>.toJsonObject(serializer: SerializationStrategy<*>? = null): JsonObject {
    // Keys go through toString, so a null key becomes "null", and keys that convert to the same
    // string keep only the last value, as toMap does.
    return this.map { Pair(it.key.toString(), it.value.toJsonElement(serializer)) }.toMap().let(::JsonObject)
}

@Suppress("UNCHECKED_CAST")
fun <T> Any?.toJsonElement(serializer: SerializationStrategy<T>? = null): JsonElement =  when (this) {
    null -> JsonNull
    is Number -> JsonPrimitive(this)
    is String -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Enum<*> -> JsonPrimitive(this.toString())
    is Map<*, *> -> toJsonObject(serializer)
    is Iterable<*> -> JsonArray(this.map { it.toJsonElement(serializer) })
    is Array<*> -> JsonArray(this.map { it.toJsonElement(serializer) })
    is JsonElement -> this
    else ->
        if (serializer != null) Json(JsonConfiguration.Stable).toJson(serializer, this as T)
        else throw Exception("Object not supported")
}

/**
 * Non-extension form of [toJsonElement], for callers inside another receiver's scope.
 */
@JvmName("valueToJsonElement")
fun <T> toJsonElement(value: Any?, serializer: SerializationStrategy<T>? = null): JsonElement = value.toJsonElement(serializer)
