package com.melralor.social.module.interfaces

import com.melralor.social.module.data.SocialEntity

/**
 * Opens a tapped account, in its own app or in the web view.
 */
interface SocialModule {
    fun openSocial(social: SocialEntity)
}
