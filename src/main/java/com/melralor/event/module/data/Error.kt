/*
 * Serializable error payload carrying a single message, usable wherever a MooEntity is expected.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(val message: String) : MooEntity
