/*
 * Callbacks implemented by ProfileModuleController: one opens the portrait credential dialog, the
 * other sends profile data to the edit template.
 */
package com.melralor.profile.module

import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData

interface ProfileWidgetContract {
    fun showCredentialPortrait(profileData: ProfileWidgetData)
    fun detail(profileData: List<ProfileInfo>, profileListData: ProfileListData)
}
