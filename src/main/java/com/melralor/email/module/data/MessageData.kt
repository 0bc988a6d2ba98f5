/*
 * Pairs a nullable message list with an optional request URL.
 */
package com.melralor.email.module.data

data class MessageData(
        val requestUrl: String? = null,
        val listMessage: List<Message>?
)
