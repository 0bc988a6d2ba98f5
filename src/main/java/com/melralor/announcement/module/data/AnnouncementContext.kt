/*
 * Serializable BaseContext with a fixed "announcements" type, whose token is encoded and decoded
 * under the annToken key.
 */
package com.melralor.announcement.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AnnouncementContext(
    @SerialName("annToken")
    override val token: String
) : BaseContext {
    override val type: String = "announcements"
}
