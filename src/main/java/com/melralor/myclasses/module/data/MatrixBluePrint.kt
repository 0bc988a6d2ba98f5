/*
 * Wraps a grid of CellData, stored as nested lists, in a serializable MooEntity.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MatrixBluePrint(
    val bluePrint: List<List<CellData>>
): MooEntity
