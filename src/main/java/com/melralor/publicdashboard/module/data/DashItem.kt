/*
 * Serializable list entry pairing a type with an optional widget event and image.
 */
package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class DashItem(val type: Type,
                    val widget: MooEvent?,
                    val image: Image?
) : MooEntity
