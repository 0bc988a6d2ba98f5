/*
 * Serializable subject list payload with group keys, stored as a MooEntity.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity

@kotlinx.serialization.Serializable
data class Data(
    var list: List<Subject>,
    var groupKeys: List<String>
): MooEntity
