/*
 * Serializable configuration record whose single id property satisfies both MooConfiguration and
 * MooEntity.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Configuration(override val id: String, override val name:String, override val mooToken:String, override val configuration:String) : MooConfiguration, MooEntity
