/*
 * Serializable entity that bundles a string-to-string context map with a MooEvent, so both
 * serialize as one value.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooEvent
import kotlinx.serialization.Serializable

@Serializable
data class ModuleData(
    val mooContext : Map<String,String>,
    val mooEvent: MooEvent
) : MooEntity
