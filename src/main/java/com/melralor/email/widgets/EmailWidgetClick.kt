/*
 * Click callbacks from widget items: sign in, open one message, open the list.
 */
package com.melralor.email.widgets

import com.melralor.email.module.data.Message

interface EmailWidgetClick {
    fun signIn()

    fun emailDetailViaWidgetClick(item: Message)

    fun goToEmailListViaWidgetClick()
}
