package com.melralor.social.module.interfaces

import com.melralor.social.module.data.SocialEntity

/**
 * Shows one account's page.
 */
interface SocialDetailTemplate {
    fun show(socialEntity: SocialEntity)
}
