/*
 * A serializable entity holding an alert message and its date, both as strings.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Alert(
    val message: String,
    val date: String
) : MooEntity
