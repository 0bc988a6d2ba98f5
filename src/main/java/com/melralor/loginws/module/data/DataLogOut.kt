/*
 * Serializable logout result with a required status and a status code that defaults to null when
 * the input omits it.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class DataLogOut(
    val status: String,
    val statusCode: String? = null
) : MooEntity
