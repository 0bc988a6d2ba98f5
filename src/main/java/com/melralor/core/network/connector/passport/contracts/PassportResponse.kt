/*
 * JSON reply: an encrypted config string and the key that decrypts it.
 */
package com.melralor.core.network.connector.passport.contracts

import kotlinx.serialization.Serializable

@Serializable
data class PassportResponse (
    val config: String,
    val key: String
)
