/*
 * Serializable failure holding a message and ErrorType, which SubjectRepository publishes when a
 * fetch fails.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.publicinterfaces.ErrorType

@kotlinx.serialization.Serializable
data class Error(val message: String, val type: ErrorType): MooEntity
