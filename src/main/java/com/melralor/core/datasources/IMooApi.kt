/*
 * Describes an endpoint: serializers for the contract C and the entity E, an optional C-to-E
 * mapper and mock response, and a refresh time.
 */
package com.melralor.core.datasources

import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

interface IMooApi<E, C> {

    val contract: KSerializer<C>

    val mapper: Mapper<C, E>?

    val entity: KSerializer<E>

    val endpoint: String

    val mockResponse: MockResponse?

    val timeToRefresh: Long
}
