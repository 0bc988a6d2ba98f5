/*
 * Declares what a profile widget asks of its controller: showing the credential portrait and
 * loading profile data.
 */
package com.melralor.profile.widget

import com.melralor.profile.module.data.ProfileWidgetData

interface ProfileWidgetContract {
    fun showCredentialPortrait(profileData : ProfileWidgetData)
    fun getAfterLogin(widgetRepositoryCommunication: WidgetRepositoryCommunication, key: String, forceUpdate: Boolean)
}
