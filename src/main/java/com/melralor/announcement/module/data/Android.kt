/*
 * Serializable entity whose only state is one mutable scheme string.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Android(
    var scheme: String
) : MooEntity
