/*
 * Calls the module makes on a template controller to display content; every method has an empty
 * default, so implementers override only what they need.
 */
package com.melralor.messagescanvas.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.messagescanvas.module.data.Messages

interface MessagesCanvasTemplate {
    //module -> template
    fun show() {}
    fun show(loadSent: Boolean) {}
    fun showDetail(data: Messages) {}
    fun showMessageComposeDetail(data: Messages, messageType: String) {}
    fun showComposeDetail(data: SubjectContext) {}
}
