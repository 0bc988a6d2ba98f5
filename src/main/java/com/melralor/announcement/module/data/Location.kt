/*
 * Serializable MooEntity. Because address and buildingName have no defaults, the input must
 * include both keys, even if null, while position may be omitted.
 */
package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class Location(
    var address: String?,
    var position: Position? = null,
    var buildingName: String?
) : MooEntity
