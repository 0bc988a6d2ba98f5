/*
 * Declares the navigation entry points of the email module: message list, detail, compose from
 * scratch, from a draft or from an action, plus widget-triggered list and detail.
 */
package com.melralor.email.module.interfaces

import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message

interface EmailModule {

    fun goToMessageList(tabPosition: Int = 0)

    fun loadDetail(item: Message, tabPosition: Int)

    fun gotoEmailCompose()

    fun gotoEmailComposeViaDraft(item: Message)

    fun gotoEmailDetailViaWidgetClick(item: Message)

    fun gotoEmailListViaWodgetClick()

    fun gotoEmailComposeViaAction(item: Message, type: EmailAction)
}
