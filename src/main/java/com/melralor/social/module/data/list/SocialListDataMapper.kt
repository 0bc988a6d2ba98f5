/*
 * Maps the social list response to SocialData, building one SocialEntity per entry and copying its
 * five fields across.
 */
package com.melralor.social.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.social.module.data.SocialData
import com.melralor.social.module.data.SocialEntity

/**
 * Converts the social list payload into module data, keeping the API order.
 */
class SocialListDataMapper : Mapper<SocialListAPI.SocialDataZ, SocialData>() {
    override fun mapFrom(from: SocialListAPI.SocialDataZ): SocialData {
        // An empty response list gives a SocialData holding an empty list.
        return SocialData(from.list.map {
            SocialEntity(
                accountName = it.accountName,
                socialNetwork = it.socialNetwork,
                socialNetworkImage = it.socialNetworkImage,
                accountUrl = it.accountUrl,
                accountScheme = it.accountScheme
            )
        })
    }
}
