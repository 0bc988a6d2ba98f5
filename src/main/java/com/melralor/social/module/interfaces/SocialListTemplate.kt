package com.melralor.social.module.interfaces

/**
 * Shows the list of social accounts.
 */
interface SocialListTemplate {
    fun show()
}
