/*
 * Asks the template to open the detail of the given message.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.Messages

interface MessagesListUiToTemplateContract {
    //ui -> template
    fun loadMessageDetail(messages: Messages)
}
