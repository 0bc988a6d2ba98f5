package com.melralor.social.templates

import com.melralor.social.module.data.SocialEntity
import com.melralor.social.templates.list.ui.SocialListAdapter

interface OnClickParentSocial {
    /**
     * Called with the adapter and the account of the tapped row.
     */
    fun rowSocialClicked(adapter: SocialListAdapter, data: SocialEntity)
}
