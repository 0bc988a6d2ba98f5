/*
 * Serializable key–value string pair usable as a MooEntity.
 */
package com.melralor.core.implementations.context

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class MoreInfo(
    val key: String,
    val value: String
): MooEntity {

}
