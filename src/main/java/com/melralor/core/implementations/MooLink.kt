/*
 * Serializable entity pairing a URL with an optional title and share flag.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MooLink(val url: String, val title: String? = null, val share: Boolean = true): MooEntity
