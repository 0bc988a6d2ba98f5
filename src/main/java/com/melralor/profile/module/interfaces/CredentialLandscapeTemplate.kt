package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The landscape ID card dialog; isQr null keeps the fragment's default.
 */
interface CredentialLandscapeTemplate {
    fun show(profileData: ProfileWidgetData, isQr: Boolean?)
}
