/*
 * Serializable survey result with its text, image, validity and optional certificate details.
 */
package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Non-null fields have no defaults, so deserialization requires every one of them.
 */
@Serializable
data class Result(
    val title: String,
    val description: String?,
    val resultImage: String,
    val hasCertificate: Boolean,
    val qrImage: String?,
    val certificateCode: String?,
    val certificateUrl: String?,
    val resultValidity: String
) : MooEntity
