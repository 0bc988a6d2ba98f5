/*
 * Asks the template to open compose for a message, passing a type string.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.Messages

interface MessagesDetailUiToTemplateContract {
    //ui -> template
    fun loadMessageComposeDetail(messages: Messages, messageType: String)
}
