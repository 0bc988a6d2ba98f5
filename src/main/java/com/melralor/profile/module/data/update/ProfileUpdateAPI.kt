/*
 * Describes the profile/update call. setParams puts a ProfileInfo list into a parameter map under
 * "profileInfo". The reply decodes as ProfileDataZ through both the entity and contract
 * serializers, and a pass-through mapper hands it on.
 */
package com.melralor.profile.module.data.update

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.profile.module.data.ProfileInfo

class ProfileUpdateAPI : MooApi<ProfileUpdateAPI.ProfileDataZ, ProfileUpdateAPI.ProfileDataZ>() {

    override val endpoint = "profile/update"

    override val entity = ProfileDataZ.serializer()

    override val mapper: Mapper<ProfileDataZ, ProfileDataZ> = ProfileUpdateDataMapper()

    companion object {
        // The whole list becomes a single JSON element value rather than one map entry per item.
        fun setParams(data: List<ProfileInfo>): Map<String, Any> = mutableMapOf<String, Any>("profileInfo" to data.toJsonElement(ProfileInfo.serializer()))
    }

    override val contract =  ProfileDataZ.serializer()

    @kotlinx.serialization.Serializable
    data class ProfileDataZ(
        val status: String,
        val errors: List<ErrorZ>?,
        val message: String? = ""
    ) : MooEntity


    @kotlinx.serialization.Serializable
    data class ErrorZ(
        val message: String,
        val id: String
    ) : MooEntity
}
