/*
 * Data record of an agreement's release date, acceptance flag and optional update date.
 */
package com.melralor.termsconditions.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes and decodes it; updatedDate may be null.
 */
@Serializable
data class AgreementData(
    val releaseDate: String,
    val accepted: Boolean,
    val updatedDate: String?
) : MooEntity
