/*
 * Serializable result that carries a non-null status alongside a nullable message and a nullable
 * list of ErrorItem.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class ComposeDetailData(
   val message: String?,
    val status: String,
    val errors: List<ErrorItem>?
):MooEntity
