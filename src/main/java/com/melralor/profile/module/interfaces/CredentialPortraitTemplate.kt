package com.melralor.profile.module.interfaces

import com.melralor.profile.module.data.ProfileWidgetData

/**
 * The portrait ID card dialog; isQr null keeps the fragment's default.
 */
interface CredentialPortraitTemplate {
    fun show(profileData: ProfileWidgetData, isQr: Boolean?)
}
