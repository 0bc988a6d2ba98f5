/*
 * Serializable MooEntity carrying an id, a name, a mooToken and a configuration string.
 */
package com.melralor.loginws.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Configuration(
    val id: String,
    val name: String,
    val mooToken: String,
    val configuration: String
): MooEntity
