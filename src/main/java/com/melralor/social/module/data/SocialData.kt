/*
 * Serializable wrapper holding the list of social entities that Repository publishes.
 */
package com.melralor.social.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class SocialData(
    val list: List<SocialEntity>
): MooEntity
