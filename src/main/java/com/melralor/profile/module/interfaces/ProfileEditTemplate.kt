package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData

/**
 * The edit template: shows the given section(s) of the whole profile for editing.
 */
interface ProfileEditTemplate {
    fun show(profileData: List<ProfileInfo>, profileListData: ProfileListData?)
}
