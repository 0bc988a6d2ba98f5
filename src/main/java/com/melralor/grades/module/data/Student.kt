/*
 * Serializable student record pairing a user token and name with a grade.
 */
package com.melralor.grades.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Email and image default to null, so they may be omitted when decoding.
 */
@Serializable
data class Student(
    val email: String? = null,
    val userToken: String,
    val grade: Grade,
    val image: String? = null,
    val name: String
) : MooEntity
