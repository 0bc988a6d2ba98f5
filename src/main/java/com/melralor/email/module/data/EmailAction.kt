/*
 * Five email actions: reply, reply-all, forward, drafts, and NONE.
 */
package com.melralor.email.module.data

enum class EmailAction {
    REPLY, REPLYALL, FORWARD, DRAFTS, NONE
}
