/*
 * Serializable context that reads its token from the mapToken field and always reports the type
 * "maps".
 */
package com.melralor.map.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MapContext(
    @SerialName("mapToken") override val token: String
) : BaseContext {
    override val type: String = "maps"
}
