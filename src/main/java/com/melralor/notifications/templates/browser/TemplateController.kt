/*
 * Shows a notification template as a web page. The controller's default view is a web-view
 * fragment whose arguments carry the template id. The show method builds a fresh fragment with the
 * same id, adds a WebViewEntity holding the title and URL, and pushes it through Navigator.
 */
package com.melralor.notifications.templates.browser

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.notifications.module.BrowserTemplate

class TemplateController(
        val configuration: TemplateConfiguration
) : MooTemplateController(configuration), BrowserTemplate {

    override var view: MooFragment = MooWebViewFragment().apply {
        arguments = Bundle().also { it.putString("templateId", configuration.id) }
    }

    override fun show(url: String, title: String) {
        // A new fragment is made on each call instead of reusing view, so every pushed page gets
        // its own arguments Bundle.
        val webViewFragment = MooWebViewFragment().apply {
            arguments = Bundle().also { it.putString("templateId", configuration.id) }
        }
        webViewFragment.arguments?.let { it.putSerializable("webViewEntity", WebViewEntity("", title, url)) }
        Navigator.push(webViewFragment)
    }

}
