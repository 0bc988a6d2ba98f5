/*
 * Serializable MooEntity wrapping the full list of campus entries.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class CampusData(
    val list: List<CampusList>,
) : MooEntity
