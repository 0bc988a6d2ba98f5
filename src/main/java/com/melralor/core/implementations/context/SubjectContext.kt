/*
 * Describes a subject by token, name, display code, style and modality, optionally nested in a
 * ProgramContext, usable as both a BaseContext and a MooEntity.
 */
package com.melralor.core.implementations.context

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.Serializable

@Serializable
class SubjectContext(override val token: String,
                     val name: String,
                     val displayCode: String,
                     val style: String,
                     val modality: String,
                     val programContext: ProgramContext? = null): BaseContext, MooEntity {
    /**
     * Fixed type tag shared by every instance, not set through the constructor.
     */
    override val type: String = "subjectContext"
}
