/*
 * Callback pair through which messages and sign-in state are reported.
 */
package com.melralor.email.module.interfaces

import com.melralor.email.module.data.Message

interface WidgetRepositoryCommunication {
    fun getMessages(messages: List<Message>)

    fun isSignedIn(isSignedIn: Boolean)
}
