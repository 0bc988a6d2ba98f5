/*
 * Deeplink context for kotlinx serialization with a token, empty by default, and an optional JSON
 * string; type always reports notificationContext.
 */
package com.melralor.core.implementations.context

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.Serializable

@Serializable
class DeeplinkContext(override val token: String = "", val jsonContext: String? = null) :
    BaseContext, MooEntity {
    override val type: String = "notificationContext"
}
