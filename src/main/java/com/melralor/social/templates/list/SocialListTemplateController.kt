/*
 * Pushes the social list fragment, which carries only this template's id in its arguments. Each
 * account tapped on that screen is handed through SocialModule to the module controller, which
 * chooses how to open it.
 */
package com.melralor.social.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.social.module.data.SocialEntity
import com.melralor.social.module.interfaces.SocialListTemplate
import com.melralor.social.module.interfaces.SocialModule
import com.melralor.social.templates.ListUiToTemplateContract
import com.melralor.social.templates.list.ui.SocialListFragment

class SocialListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), SocialListTemplate, ListUiToTemplateContract {

    /**
     * Created once with the controller, so every show pushes this same fragment instance with the
     * same arguments bundle.
     */
    override var view: MooFragment = SocialListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show() {
        Navigator.push(view)
    }

    /**
     * The module decides whether the account opens in its app or in the web view.
     */
    override fun passDataSocialDetail(data: SocialEntity) {
        (moduleController as SocialModule).openSocial(data)
    }
}
