/*
 * Holds one social-network account's name, network, image, URL and nullable scheme as a
 * kotlinx-serializable MooEntity.
 */
package com.melralor.social.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SocialEntity(
    val accountName: String,
    val socialNetwork: String,
    val socialNetworkImage: String,
    val accountUrl: String,
    val accountScheme: String?
) : MooEntity
