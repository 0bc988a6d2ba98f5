/*
 * Holds an attestation string, a serializer for C and an optional mock response.
 */
package com.melralor.core.network.connector.passport

import com.melralor.core.network.MockResponse
import kotlinx.serialization.KSerializer

class PassportApi<C> (
    val attestation: String,
    val contract: KSerializer<C>,
    val mock: MockResponse?
)
