/*
 * Connects the messages list screen to its module. It builds one list fragment carrying the
 * template id, pushes it through Navigator when shown, and passes create and detail requests from
 * the UI on to the messages module.
 */
package com.melralor.messagescanvas.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasModule
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.templates.MessagesListUiToTemplateContract
import com.melralor.messagescanvas.templates.OnCreateMessage
import com.melralor.messagescanvas.templates.list.ui.MessagesCanvasListFragment

class MessagesListTemplateController(
    configuration: TemplateConfiguration
): MooTemplateController(
    configuration = configuration
), MessagesCanvasTemplate, OnCreateMessage, MessagesListUiToTemplateContract {

    /**
     * Built once per controller, so every show call pushes this same fragment instance, which
     * reads the id under the "templateId" key.
     */
    override var view: MooFragment
      = MessagesCanvasListFragment()
        .apply {
            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }

    override fun show() {
        Navigator.push(view)
    }

    override fun show(loadSent: Boolean) {
        // Writes the loadSent flag into the bundle created with the view. If arguments is null,
        // the flag is skipped and the push still happens.
        this.view.arguments?.apply {
            putBoolean("loadSent", true)
        }

        Navigator.push(view)
    }


    /**
     * The cast throws ClassCastException unless moduleController is a MessagesCanvasModule, and
     * the same holds for loadMessageDetail.
     */
    override fun createMessage() {
        (this.moduleController as MessagesCanvasModule).goToSubjectList()
    }

    override fun loadMessageDetail(messages: Messages) {
        (this.moduleController as MessagesCanvasModule).showMessageDetail(messages)
    }
}
