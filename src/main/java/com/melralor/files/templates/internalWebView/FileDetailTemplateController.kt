/*
 * Opens a single file in a web view fragment. The fragment is created once, with its template id
 * in the arguments. show(Child) adds the file and a title/URL entity to those arguments and pushes
 * the fragment, while the other show overloads use FilesTemplate's defaults.
 */
package com.melralor.files.templates.internalWebView

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.files.module.data.Child
import com.melralor.files.module.interfaces.FilesTemplate
import java.io.Serializable

class FileDetailTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), FilesTemplate {

    /**
     * Web view fragment that shows the selected file
     */
    override var view: MooFragment = MooWebViewFragment()

    init {
        // Pass templateId to MooWebViewFragment
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show() {
        super<FilesTemplate>.show()
    }

    override fun show(data: SubjectContext){
        super<FilesTemplate>.show(data)
    }


    override fun show(data: Child) {
        // The cast throws ClassCastException unless the Child passed in is Serializable.
        view.arguments?.putSerializable("detailObject", data as Serializable)

        // Prepare details to load in the web view fragment
        val webViewEntity = WebViewEntity(
            title = data.name,
            url = data.url ?: return
        )
        view.arguments?.putSerializable("webViewEntity", webViewEntity as Serializable)

        // Reached only when the file has a url; with a null url the method returns earlier,
        // leaving detailObject in the arguments but showing nothing.
        Navigator.push(view)
    }
}
