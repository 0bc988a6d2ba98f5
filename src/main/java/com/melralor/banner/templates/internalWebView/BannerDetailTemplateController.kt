/*
 * Opens a banner's link in a web view fragment that is built once and pushed on every show call.
 */
package com.melralor.banner.templates.internalWebView

import android.os.Bundle
import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.interfaces.BannerTemplate
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewEntity
import com.melralor.core.ui.components.webView.MooWebViewFragment

/**
 * Shows a banner's link in the web view fragment.
 */
class BannerDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), BannerTemplate {

    /**
     * The fragment is built once per controller, and its templateId argument is this template's
     * configuration id.
     */
    override var view: MooFragment = MooWebViewFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        /**
         * Only this class or a subclass can replace the fragment.
         */
        protected set

    override fun show(item: Banner) {
        // Each call writes into the same arguments bundle, so the newest banner's title and url
        // replace the previous ones.
        view.arguments?.putSerializable("webViewEntity", MooWebViewEntity(title = item.title, url = item.url))
        Navigator.push(view)
    }
}
