/*
 * Models one serializable tree entry whose optional children list nests further Child entries
 * recursively.
 */
package com.melralor.files.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Date and size stay plain strings rather than parsed values.
 */
@Serializable
data class Child(
    val type: String,
    val name: String,
    val mode: String?,
    val url: String?,
    val date: String,
    val size: String?,
    val extension: String?,
    val children: List<Child>?
) : MooEntity
