/*
 * Converts a WidgetApi.DataZ contract into the Data entity, copying type, content, releaseDate,
 * accepted and updatedDate field for field with no checks or defaults.
 */
package com.melralor.termsconditions.module.data.detail

import com.melralor.core.utils.Mapper
import com.melralor.termsconditions.module.data.Data

public class TermsConditionsDataMapper : Mapper<WidgetApi.DataZ, Data>() {
    override fun mapFrom(from: WidgetApi.DataZ): Data {
        return Data(
            type = from.type,
            content = from.content,
            releaseDate = from.releaseDate,
            accepted = from.accepted,
            updatedDate = from.updatedDate
        )
    }
}
