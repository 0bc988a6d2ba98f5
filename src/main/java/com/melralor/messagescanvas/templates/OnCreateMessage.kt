/*
 * A callback with no arguments that signals a request to create a message.
 */
package com.melralor.messagescanvas.templates

interface OnCreateMessage {

    fun createMessage()
}
