/*
 * Shows a chosen service in a web view fragment. The fragment is created once, with the template
 * id in its arguments. Each show(data) writes the service's title, URL and HTML into those same
 * arguments and then pushes the fragment onto the navigator.
 */
package com.melralor.myservices.templates.internalWebView

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.ui.components.webView.MooWebViewEntity
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceTemplate

class MyServiceDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), MyServiceTemplate {

    override lateinit var view: MooFragment
        protected set
    init {
        val mooFragment = MooWebViewFragment()
        val args = Bundle()
        args.putString("templateId", configuration.id)
        mooFragment.arguments = args
        view = mooFragment
    }
    /**
     * This falls through to the interface's empty default, so showing without data does nothing.
     */
    override fun show() {
        super<MyServiceTemplate>.show()
    }

    override fun show(data: SubList) {

        // Because the arguments bundle is reused, a later call overwrites the earlier entity under
        // the same key.
        view.arguments?.putSerializable(
            "webViewEntity", MooWebViewEntity(
                title = data.serviceTitle,
                url = data.serviceUrl,
                html = data.serviceHtml
            )
        )
        Navigator.push(view)
    }
}
