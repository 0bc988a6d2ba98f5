/*
 * Serializable per-key record of sync status, acceptance choice (null by default) and acceptance
 * date.
 */
package com.melralor.termsconditions.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class LocalData(
    var syncData: Boolean = false,
    var acceptedLocal : Boolean? = null,
    var acceptedDateLocal : String = ""
) : MooEntity
