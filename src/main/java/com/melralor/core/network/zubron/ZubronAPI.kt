package com.melralor.core.network.zubron

import com.melralor.core.network.MockResponse
import kotlinx.serialization.KSerializer

/**
 * A Zubron mashup: the serializer of its data contract, the mashup path and an optional mock.
 */
class ZubronAPI<C>(
    val contract: KSerializer<C>,
    val mashup: String,
    val mock: MockResponse? = null
)
