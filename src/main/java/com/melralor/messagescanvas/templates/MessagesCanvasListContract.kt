/*
 * A callback that a list screen calls with the tapped message.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.Messages

interface MessagesCanvasListContract {
    //ui -> template
    fun onMessageItemClick(messages: Messages)
}
