/*
 * Serializable professor record in which only image may be null, and name, email, type and the
 * isMain flag must hold values.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProfessorList(
    var name: String,
    var email: String,
    var image: String?,
    var type: String,
    var isMain: Boolean
) : MooEntity
