/*
 * Serves as a template controller that creates one detail fragment up front, with the template id
 * already in its arguments. showDetail adds the messages data to that same argument bundle and
 * pushes the fragment through Navigator. Compose requests from the detail UI are forwarded to the
 * module controller.
 */
package com.melralor.messagescanvas.templates.detail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasModule
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.templates.MessagesDetailUiToTemplateContract
import com.melralor.messagescanvas.templates.detail.ui.MessagesCanvasDetailFragment

class MessagesDetailTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    MessagesCanvasTemplate, MessagesDetailUiToTemplateContract {
        override var view: MooFragment = MessagesCanvasDetailFragment().also {
            it.arguments = Bundle().also { b ->
                b.putString("templateId", configuration.id)
            }
        }
        protected set

    override fun showDetail(data: Messages) {
        // Every call writes the data under the same key of the same fragment's bundle, so the
        // latest messages replace the earlier ones.
        view.arguments?.putSerializable("messagesCanvasData", data)
        Navigator.push(view)
    }

    /**
     * The cast requires moduleController to be a MessagesCanvasModule; any other type throws
     * ClassCastException here.
     */
    override fun loadMessageComposeDetail(messages: Messages, messageType: String) {
        ( moduleController as MessagesCanvasModule).showMessageComposeDetail(messages,messageType)
    }
}
