/*
 * Serializable wrapper holding the dashboard items as one entity.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class DashList(
    val list: List<DashItem>
) : MooEntity
