/*
 * Serializable BaseContext whose token is read from and written to the eventToken key.
 */
package com.melralor.event.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class EventContext(
    @SerialName("eventToken") override val token: String
) : BaseContext {
    /**
     * Set to events for every instance instead of being passed to the constructor.
     */
    override val type: String = "events"
}
