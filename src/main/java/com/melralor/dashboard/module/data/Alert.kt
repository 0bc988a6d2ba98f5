/*
 * Serializable alert payload: its type and style, message text, plus optional title and actions.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Alert(
    var type: AlertType,
    var title: String?,
    var style: String,
    var message: String,
    var actions: MutableList<Action>?
) : MooEntity
