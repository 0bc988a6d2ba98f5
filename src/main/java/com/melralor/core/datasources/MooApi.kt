/*
 * Base for API descriptions: subclasses supply an endpoint, serializers for contract C and entity
 * E, and an optional mapper. By default there is no mock response and the refresh time is -1.
 */
package com.melralor.core.datasources

import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

abstract class MooApi<E, C> :
    IMooApi<E, C> {
    override val mockResponse: MockResponse?
        get() {
            return null
        }

    override val timeToRefresh: Long
        get() {
            return -1
        }

    abstract override val contract: KSerializer<C>

    abstract override val endpoint: String

    abstract override val entity: KSerializer<E>

    abstract override val mapper: Mapper<C, E>?
}
