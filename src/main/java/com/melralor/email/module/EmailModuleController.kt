/*
 * Routes email-module navigation requests to the module's templates. The navigation entry points
 * call showView, which looks up the template controller. If the current activity belongs to
 * another module, showView first opens EmailActivity and waits for it to be created; otherwise it
 * pushes right away. pushView then calls the EmailTemplate method that matches the template id.
 * Construction also subscribes to app events, so a logout signs the lazily created repository out.
 */
package com.melralor.email.module

import android.content.Context
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message
import com.melralor.email.module.data.Repository
import com.melralor.email.module.interfaces.EmailModule
import com.melralor.email.module.interfaces.EmailTemplate
import com.melralor.email.module.ui.EmailActivity
import io.reactivex.disposables.Disposable

class EmailModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), EmailModule {
    companion object {
        const val TAG = "EmailModuleController"
    }

    /**
     * The repository is built on first access, for example when the first logout event is handled,
     * and is bound to this module's id.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    /**
     * This subscribes as soon as the controller is constructed, so logout handling is active
     * before any view is shown.
     */
    init {
        createAppEventsSubscription()
    }
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = EmailActivity::class.java as Class<MooActivity>

    /**
     * Only the "show" event is handled; any other event string does nothing.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> showView(Templates.list.name)
        }
    }

    override fun loadDetail(item: Message, tabPosition: Int) {
        showView(Templates.detail.name, item, tabPosition)
    }

    /**
     * With the defaults, callers that pass nothing send a null message, tab 0 and no action. For
     * example, gotoEmailCompose ends in showCompose(null, null).
     */
    private fun showView(templateId: String, item: Message? = null, tabPosition: Int = 0, type: EmailAction? = null) {
        // The controller is fetched before navigating, so the activity listener pushes the same
        // instance later.
        val controller = getInstanceTemplateController(templateId)
        val intermediateActivity = Navigator.currentActivity

        // Pushing immediately only works when the current activity already belongs to this module;
        // otherwise the push waits for onCreated of the new activity.
        if (intermediateActivity.moduleId != this.moduleId)
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, controller, item, tabPosition, type)
                }
            })
        else {
            pushView(templateId, controller, item, tabPosition, type)
        }
    }

    private fun pushView(
        templateId: String,
        templateController: MooTemplateController?,
        item: Message?,
        tabPosition: Int,
        type: EmailAction?
    ) {
        val listTemplate = configuration.templates[Templates.list.name]
        // The list template must define a string "groupBlockType" even when detail or compose is
        // shown, because this cast runs for every template id and fails on a null or non-string
        // value.
        val blockType = listTemplate?.custom?.get("groupBlockType") as String
        // Other template ids, such as login or dashboardWidget, push nothing.
        when (templateId) {
            Templates.list.name -> (templateController as EmailTemplate).show(blockType, tabPosition)
            Templates.detail.name -> (templateController as EmailTemplate).showDetail(item, tabPosition)
            Templates.composeDetail.name -> (templateController as EmailTemplate).showCompose(item, type)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        return when (event) {
            // Only the dashboardWidget event yields a widget; any other event returns null.
            Templates.dashboardWidget.name -> getInstanceWidgetController(Templates.dashboardWidget.name).getWidget()
            else -> null
        }
    }

    override fun gotoEmailListViaWodgetClick() {
        showView(Templates.list.name)
    }

    override fun gotoEmailCompose() {
        showView(Templates.composeDetail.name)
    }

    override fun gotoEmailComposeViaDraft(item: Message) {
        showView(Templates.composeDetail.name, item, type = EmailAction.DRAFTS)
    }

    override fun goToMessageList(tabPosition: Int) {
        showView(Templates.list.name, tabPosition = tabPosition)
    }

    override fun gotoEmailDetailViaWidgetClick(item: Message) {
        showView(Templates.detail.name, item)
    }

    override fun gotoEmailComposeViaAction(item: Message, type: EmailAction) {
        showView(Templates.composeDetail.name, item, type = type)
    }

    private fun createAppEventsSubscription(): Disposable {
        return SystemEvents.appEventFlowable
                .doOnNext { MooLog.d(TAG, "AppEvent: $it") }
                .doOnNext {
                    //Complete any clean up related to the account
                    when (it) {
                        // Only logout triggers work here. The repository is signed out with the
                        // application context, and other events are just logged.
                        AppEvent.onLogout -> repository.signOut(AndroidApplication.applicationContext() as Context)
                    }
                }
                .doOnError { MooLog.e(TAG, "Event Error", it) }
                .subscribe()
    }
}
