/*
 * Bundles a list of subject records and a separate list of group keys into one serializable
 * entity.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SubjectData(
    var listMessages: List<Subject>,
    var groupKeys: List<String>
) :
    MooEntity
