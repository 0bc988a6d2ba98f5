/*
 * Callback that EmailComposeTemplateController implements to react after a message is sent.
 */
package com.melralor.email.templates

interface ComposeDetailToTemplateContract {
    fun onMessageSentSucess()
}
