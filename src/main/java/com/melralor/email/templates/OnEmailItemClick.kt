/*
 * Message-click and delete-by-position callbacks; both have empty default bodies, so implementers
 * override only what they need.
 */
package com.melralor.email.templates

import com.melralor.email.module.data.Message

interface OnEmailItemClick {
    fun onEmailItemClickListener(item: Message) {}
    fun onEmailItemDeleteListener(position: Int) {}
}
