/*
 * Serializable MooEntity that carries just one message string and no other data.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ImageUpdate(val message: String) : MooEntity
