/*
 * Serializable MooEntity carrying a list of MoreInfo entries.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * The list has no default, so decoding fails if it is absent.
 */
@Serializable
data class StudentInformation2(
    val list : List<MoreInfo>
) : MooEntity
