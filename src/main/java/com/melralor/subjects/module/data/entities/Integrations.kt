/*
 * Serializable integration record in which name must be non-null, while the deep link URL, system
 * name and default flag may be null.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Integrations(
    var deepLinkUrl: String?,
    var systemName: String?,
    var isDefault: Boolean?,
    var name: String
) : MooEntity
