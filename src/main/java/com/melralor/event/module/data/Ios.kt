/*
 * Serializable entity holding a single required scheme string.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Ios(
    var scheme: String
) : MooEntity
