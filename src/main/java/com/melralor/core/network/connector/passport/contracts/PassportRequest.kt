/*
 * JSON request body: the device id plus the attestation, sent as token.
 */
package com.melralor.core.network.connector.passport.contracts

import kotlinx.serialization.Serializable

@Serializable
data class PassportRequest (
    val deviceId: String,
    val token: String
)
