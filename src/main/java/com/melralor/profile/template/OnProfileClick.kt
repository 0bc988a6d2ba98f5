package com.melralor.profile.template

import com.melralor.profile.module.data.ProfileInfo

/**
 * A section's edit button on My profile.
 */
interface OnProfileClick {
    fun onProfileEditClick(data: ProfileInfo)
}
