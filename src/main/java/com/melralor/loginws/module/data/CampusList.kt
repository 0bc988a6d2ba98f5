/*
 * Serializable campus entry; only id is required, while missing image URL, name or style decode as
 * null.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class CampusList(
    val id: String,
    val imageURL: String? = null,
    val name: String? = null,
    val style: Style? = null,
) : MooEntity
