/*
 * Serializable MooEntity record holding one mutable scheme string.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Android(
    var scheme: String
) : MooEntity
