/*
 * Navigation calls that template controllers make on the module controller: moving to the subject
 * or message list, opening a message or compose screen, and entering through widget clicks.
 */
package com.melralor.messagescanvas.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.messagescanvas.module.data.Messages

interface MessagesCanvasModule {
    //template -> canvas module
    fun goToSubjectList()
    fun goToMessageList()
    fun showMessageDetail(data: Messages)
    fun showMessageComposeDetail(data: Messages, messageType: String)
    fun showComposeDetail( data: SubjectContext)
    fun messagesCanvasDetailViaWidgetClick(data: Messages)
    fun goToMessagesCanvasListViaWidgetClick()
    fun goToComposeMessageViaWidgetClick()
}
