/*
 * Shows a URL in the in-app web view screen. One MooWebViewFragment is built per controller and
 * tagged with the template id. Each show call stores the URL as a WebViewEntity in that fragment's
 * arguments, then pushes it through Navigator.
 */
package com.melralor.transcript.templates.internalWebView

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.transcript.module.interfaces.TranscriptTemplate

class TranscriptTemplateController(configuration: TemplateConfiguration): MooTemplateController(configuration), TranscriptTemplate {
    override var view: MooFragment = MooWebViewFragment() .apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(url: String) {
        val webViewEntity = WebViewEntity(url = url)
        // The same fragment instance is reused, so each call overwrites the previous entity under
        // this key.
        view .arguments?.putSerializable("webViewEntity",webViewEntity)
        Navigator.push(view)
    }

}
