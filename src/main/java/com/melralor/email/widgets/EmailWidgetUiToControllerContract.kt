/*
 * Calls the dashboard email widget makes into its controller: sync with a callback receiver, sign
 * in or out, and navigate to the email list or a single message.
 */
package com.melralor.email.widgets

import android.content.Context

import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.WidgetRepositoryCommunication

interface EmailWidgetUiToControllerContract {

    fun syncDashboardEmailWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, context: Context)
    fun signInOutlook(context: Context)

    fun goToEmailListViaWidgetClick()

    fun gotoEmailDetailViaWidgetClick(item: Message)

    fun signOutEmail(context: Context)

}
