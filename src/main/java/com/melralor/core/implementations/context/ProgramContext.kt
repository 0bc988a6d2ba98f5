/*
 * Serializable program context holding a token, name and term, usable as a BaseContext and a
 * MooEntity.
 */
package com.melralor.core.implementations.context

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.Serializable

@Serializable
data class ProgramContext(
    override val token: String,
    val name: String,
    val term: String
): BaseContext, MooEntity {
    /**
     * Same fixed value for every instance; not a constructor parameter.
     */
    override val type = "programContext"

}
