/*
 * Wraps a list of Device values as one serializable MooEntity.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class DevicesList(
    val list: List<Device>
) : MooEntity
