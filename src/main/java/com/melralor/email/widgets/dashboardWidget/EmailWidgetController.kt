/*
 * Bridges the dashboard email widget to the email module. It builds the widget with itself as both
 * contract and controller, then forwards each contract call either to the module controller's
 * repository (sign-in check, sign-in, sign-out) or to the module's navigation methods. Every call
 * fetches the module controller again through getModuleController() and casts it, so that
 * controller must be an EmailModuleController for the repository calls and an EmailModule for
 * navigation, or the cast throws.
 */
package com.melralor.email.widgets.dashboardWidget

import android.content.Context

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.EmailModuleController
import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.EmailModule
import com.melralor.email.module.interfaces.WidgetRepositoryCommunication
import com.melralor.email.widgets.EmailWidgetUiToControllerContract
import com.melralor.email.widgets.dashboardWidget.ui.EmailWidget

class EmailWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), EmailWidgetUiToControllerContract {

    private lateinit var emailWidget: EmailWidget

    /**
     * Each call creates a new widget and replaces the stored reference.
     */
    override fun getWidget(): MooWidget {
        emailWidget = EmailWidget(this, this)
        return emailWidget
    }

    override fun syncDashboardEmailWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        context: Context
    ) {
        (getModuleController() as EmailModuleController).repository.checkWidgetSignin(
            context, widgetRepositoryCommunication
        )
    }


    override fun signInOutlook(context: Context) {
        (getModuleController() as EmailModuleController).repository.signIn(context)
    }

    override fun goToEmailListViaWidgetClick() {
        (getModuleController() as EmailModule).gotoEmailListViaWodgetClick()

    }

    override fun gotoEmailDetailViaWidgetClick(item: Message) {
        (getModuleController() as EmailModule).gotoEmailDetailViaWidgetClick(item)

    }

    override fun signOutEmail(context: Context) {
        (getModuleController() as EmailModuleController).repository.signOut(context)

    }
}
