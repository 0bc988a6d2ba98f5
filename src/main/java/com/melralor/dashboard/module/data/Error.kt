/*
 * Serializable error record pairing a readable message with a CachedDatasource error type, so it
 * can be passed around as a MooEntity.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String,
    val type: CachedDatasource.ErrorType
): MooEntity {
}
