package com.melralor.messagescanvas.templates

/**
 * Implemented by ComposeDetailTemplateController, which pops the compose screen and then opens the
 * message list, or opens the screen of the subject with the given token.
 */
interface ComposeDetailToTemplateContract {
    //ui -> template
    fun onMessageSentSucess()
    fun gotoContextDetail(token: String)
}
