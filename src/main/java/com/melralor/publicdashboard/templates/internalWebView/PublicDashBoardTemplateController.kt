/*
 * Shows a web page as a template screen: one MooWebViewFragment is created with the template id in
 * its arguments, and show(webViewEntity) adds the entity to those arguments before pushing the
 * fragment.
 */
package com.melralor.publicdashboard.templates.internalWebView

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.publicdashboard.module.ListTemplate

class PublicDashBoardTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ListTemplate {

    override var view: MooFragment = MooWebViewFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * The no-argument show uses ListTemplate's implementation.
     */
    override fun show() {
        super<ListTemplate>.show()
    }
    override fun show(webViewEntity: WebViewEntity) {
        // The entity is stored before the push so the fragment finds it in its arguments.
        view.arguments?.putSerializable("webViewEntity", webViewEntity)
        Navigator.push(view as Fragment)
    }
}
