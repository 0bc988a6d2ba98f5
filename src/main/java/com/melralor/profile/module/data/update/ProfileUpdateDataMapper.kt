/*
 * Returns each decoded ProfileDataZ unchanged, so mapped output equals the serialized reply.
 */
package com.melralor.profile.module.data.update

import com.melralor.core.utils.Mapper

class ProfileUpdateDataMapper : Mapper<ProfileUpdateAPI.ProfileDataZ , ProfileUpdateAPI.ProfileDataZ>() {

    override fun mapFrom(from: ProfileUpdateAPI.ProfileDataZ) = from
}
