/*
 * Serializable MooEntity record for one professor entry; every field is a var, so it can change
 * after creation, and only image may be null.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProfessorList (
    var name: String,
    var email: String,
    var image: String?,
    var type: String,
    var isMain: Boolean
): MooEntity
