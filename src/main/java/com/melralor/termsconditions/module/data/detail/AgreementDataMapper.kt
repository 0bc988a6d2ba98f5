/*
 * Converts the AgreementDataZ contract into the AgreementData entity by copying releaseDate,
 * accepted and updatedDate one to one, keeping a null updatedDate as null.
 */
package com.melralor.termsconditions.module.data.detail

import com.melralor.core.utils.Mapper
import com.melralor.termsconditions.module.data.AgreementData

public class AgreementDataMapper : Mapper<AgreementAPI.AgreementDataZ, AgreementData>() {
    override fun mapFrom(from: AgreementAPI.AgreementDataZ): AgreementData {
        return AgreementData(
            releaseDate = from.releaseDate,
            accepted = from.accepted,
            updatedDate = from.updatedDate
        )
    }
}
