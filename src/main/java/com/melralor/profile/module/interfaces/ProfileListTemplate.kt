package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The My profile (detail) template: show() pushes it, detail() hands a section to the edit template.
 */
interface ProfileListTemplate {
    fun show(profileData: ProfileWidgetData?)
    fun detail(data: MutableList<ProfileInfo>, profileListData: ProfileListData)
}
