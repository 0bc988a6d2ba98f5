/*
 * Opens one social account in the shared web view fragment. show writes a web view entity built
 * from the account into the fragment's arguments, then pushes the fragment.
 */
package com.melralor.social.templates.internalWebView

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewEntity
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.social.module.data.SocialEntity
import com.melralor.social.module.interfaces.SocialDetailTemplate

/**
 * Shows an account's page in the web view fragment.
 */
class SocialDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), SocialDetailTemplate {

    /**
     * There is one fragment per controller, so each show replaces the previous webViewEntity in
     * the same arguments bundle before pushing.
     */
    override var view: MooFragment = MooWebViewFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(socialEntity: SocialEntity) {
        // The title is the account name, the subtitle is the network name, and the url is the
        // account's accountUrl.
        view.arguments?.putSerializable(
            "webViewEntity",
            MooWebViewEntity(title = socialEntity.accountName, subTitle = socialEntity.socialNetwork, url = socialEntity.accountUrl)
        )
        Navigator.push(view)
    }
}
