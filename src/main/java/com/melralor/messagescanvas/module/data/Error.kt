/*
 * Serializable entity holding one message; kotlinx.serialization generates its codec.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val message: String
) : MooEntity
