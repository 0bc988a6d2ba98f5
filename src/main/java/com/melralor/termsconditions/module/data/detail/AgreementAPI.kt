/*
 * Declares the MooApi binding for the "serviceAgreement/post" endpoint, pairing the AgreementDataZ
 * contract serializer with AgreementDataMapper and the AgreementData entity serializer. Companion
 * helpers build the request parameter maps.
 */
package com.melralor.termsconditions.module.data.detail

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.termsconditions.module.data.AgreementData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

public class AgreementAPI : MooApi<AgreementData, AgreementAPI.AgreementDataZ>() {
    override val endpoint: String get() = "serviceAgreement/post"
    override val entity: KSerializer<AgreementData> = AgreementData.serializer()
    override val mapper: Mapper<AgreementDataZ, AgreementData> = AgreementDataMapper()
    override val contract: KSerializer<AgreementDataZ> = AgreementDataZ.serializer()

    /**
     * Without defaults, releaseDate and accepted must be present for decoding to succeed, while
     * updatedDate may be null.
     */
    @Serializable
    public data class AgreementDataZ(
        val releaseDate: String,
        val accepted: Boolean,
        val updatedDate: String?
    )
    companion object {
        public fun setParams(accepted: Boolean): Map<String, Any> {
            return mutableMapOf(
                "accepted" to accepted
            )
        }

        // Adds updatedDate as a second key. Like the other overload, it returns a mutable map
        // typed as read-only.
        public fun setParams(accepted: Boolean, updatedDate: String): Map<String, Any> {
            return mutableMapOf(
                "accepted" to accepted,
                "updatedDate" to updatedDate
            )
        }
    }
}
