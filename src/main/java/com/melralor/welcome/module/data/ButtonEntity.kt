/*
 * Serializable button data: a required content key and a nullable type and theme key.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ButtonEntity(var contentKey: String, var type: String?, var themeKey: String?) : MooEntity
