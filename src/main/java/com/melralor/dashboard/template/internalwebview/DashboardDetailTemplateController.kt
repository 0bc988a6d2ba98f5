/*
 * Opens a URL in a web view fragment that is created once per controller. At construction, the
 * fragment's arguments get the template id. Each show call adds the URL, wrapped in a
 * WebViewEntity, to those same arguments and then pushes the fragment through Navigator.
 */
package com.melralor.dashboard.template.internalwebview

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.dashboard.module.interfaces.DashboardDetailTemplate
import java.io.Serializable

class DashboardDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), DashboardDetailTemplate {

    override var view: MooFragment = MooWebViewFragment().apply {
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        this.arguments = bundle
    }
        protected set

    override fun show(url: String, title: String?) {
        val entity = WebViewEntity(url = url)
        // This writes into the bundle created at construction, so each call replaces the previous
        // "webViewEntity" entry under the same key.
        view.arguments?.putSerializable("webViewEntity", entity as Serializable)
        Navigator.push(view)
    }
}
