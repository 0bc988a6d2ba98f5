/*
 * Serializable MooEntity holding a person's profile fields; every field but name is nullable and
 * defaults to null, so only name must be supplied when constructing or decoding.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class PersonalInformation(
    val userId: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val personalEmail: String? = null,
    val image: String? = null,
    val imageDate: String? = null,
    val thumbnail: String? = null,
    val barcode: String? = null,
    val dueDate: String? = null,
    val name: String) : MooEntity
