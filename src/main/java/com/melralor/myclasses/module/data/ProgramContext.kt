/*
 * Serializable record of a program's name, term and mooProgramToken, usable as a MooEntity.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
public data class ProgramContext(
    val name: String, val term: String, val mooProgramToken: String
) : MooEntity
