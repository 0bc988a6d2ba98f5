/*
 * The two formats a message body can take: TEXT or HTML.
 */
package com.melralor.email.module.data

enum class BodyType {
    TEXT, HTML
}
