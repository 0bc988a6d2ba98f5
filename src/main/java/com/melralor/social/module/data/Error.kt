/*
 * Serializable entity holding the failure message that Repository posts to observers.
 */
package com.melralor.social.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String
): MooEntity
