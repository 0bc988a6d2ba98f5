package com.melralor.social.templates

import com.melralor.social.module.data.SocialEntity

interface ListUiToTemplateContract {
    /**
     * Called with the account the user tapped.
     */
    fun passDataSocialDetail(data: SocialEntity)
}
