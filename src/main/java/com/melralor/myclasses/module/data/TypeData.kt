/*
 * Serializable MooEntity that carries a single text label.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class TypeData(
    val label: String
) : MooEntity
