/*
 * Wraps a mutable top-level list of Child entries, nullable but empty by default.
 */
package com.melralor.files.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Data(val list:MutableList<Child>? = mutableListOf()) : MooEntity
