/*
 * Serializable MooEntity holding an image URL, edit and approval flags, and edit rules; decoding
 * accepts input that omits hasPendingApproval, which then stays null.
 */
package com.melralor.profile.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Image(
    val needsApproval: Boolean,
    val hasPendingApproval: Boolean? = null,
    val isEditable: Boolean,
    val url: String,
    val editRules: EditRules1
) : MooEntity
