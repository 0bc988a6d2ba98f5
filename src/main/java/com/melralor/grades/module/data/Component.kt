/*
 * Serializable record pairing a GradeComponent with an optional id, parent id and MoreInfo list,
 * usable wherever a MooEntity is expected.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

@Serializable
data class Component(
    val id: String?,
    val parentId: String?,
    val partialGrade: GradeComponent,
    val moreInfo: List<MoreInfo>?,
) : MooEntity
