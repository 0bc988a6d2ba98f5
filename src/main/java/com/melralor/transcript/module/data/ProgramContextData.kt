/*
 * Serializable MooEntity carrying mooProgramToken, name and term as strings, compared by value.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProgramContextData(
    val mooProgramToken: String,
    val name: String,
    val term: String
) : MooEntity
