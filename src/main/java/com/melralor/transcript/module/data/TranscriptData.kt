/*
 * Serializable entity wrapping the program list that TranscriptListDataMapper builds.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class TranscriptData(
        val programs: List<ProgramData>
) : MooEntity
