/*
 * Serializable pair of module and event ids, usable as a MooEntity.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MooEvent(val moduleId: String, val eventId: String) : MooEntity
