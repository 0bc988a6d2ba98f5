/*
 * Single-method callback with no arguments for starting a new message.
 */
package com.melralor.email.templates

interface OnComposeClick {
    fun createMessage()
}
