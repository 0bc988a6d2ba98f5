package com.melralor.messagescanvas.templates

/**
 * Implemented by ComposeDetailTemplateController, which pops the compose screen and then opens the
 * message list.
 */
interface ComposeDetailToTemplateContract {
    //ui -> template
    fun onMessageSentSucess()
}
