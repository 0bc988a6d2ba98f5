/*
 * Routes module events to the messages activity and its template controllers. Each entry point
 * picks a template from Templates and gets its controller. If the current activity already belongs
 * to this module, it pushes or shows the view at once. Otherwise it first navigates to
 * MessagesCanvasActivity and does so in the listener's onCreated callback. load and request
 * dispatch on string events, getMooWidget supplies the dashboard widget, and subjectRequest reads
 * subjects from the lazily built Repository and maps its cache state to a ListState. Controllers
 * are cast to MessagesCanvasTemplate, so a template that does not implement it fails with
 * ClassCastException.
 */
package com.melralor.messagescanvas.module

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.Repository
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasModule
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.module.ui.MessagesCanvasActivity

class MessagesModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    MessagesCanvasModule {
    /**
     * Built on first access and tied to this module's id; subjectRequest reads the subject list
     * through it.
     */
    val repository: Repository by lazy { Repository(moduleId) }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        // The unchecked cast only retypes the Class object to fit the overridden signature, so no
        // type check happens here at runtime.
        return MessagesCanvasActivity::class.java as Class<MooActivity>
    }

    override fun load(event: String, context: MooContext?) {
        // Unknown events do nothing: "show" opens the message list with no sent flag, and
        // "showSubjectList" opens the subject list.
        when (event) {
            "show" -> show(Templates.list.name)
            "showSubjectList" -> list()
        }
    }

    private fun show(templateId: String, messagesCanvas: Messages? = null,
                     messageType: String? = null, loadSent: Boolean? = null) {
        // The controller is fetched before any navigation so that the listener closure captures it
        // and uses this same instance once the activity exists.
        val controller = getInstanceTemplateController(templateId)
        // A view can only be pushed into this module's activity, so when another module is in
        // front the push waits until the new activity reports onCreated.
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activity = getActivity(),
                moduleId = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        pushView(templateId, controller, messagesCanvas,
                            messageType, loadSent)
                    }
                })
        } else {
            pushView(templateId, controller, messagesCanvas, messageType, loadSent)
        }
    }

    /**
     * Clean Design pattern:
     * pushing every template view (doesn't matter what is there now)
     * on the stack and showing it
     */
    private fun pushView(
        templateId: String, templateController: MooTemplateController?,
        messagesCanvas: Messages? = null, messageType: String? = null,
        loadSent: Boolean? = null) {
        // Ids are compared by enum name, and an id other than list, detail or composeDetail pushes
        // nothing.
        when {
            templateId == Templates.list.name -> {
                // A non-null loadSent calls show with its value, while null calls the no-argument
                // show; goToMessageList passes true, so it ends in show(true).
                loadSent?.let { (templateController as MessagesCanvasTemplate)
                    .show(it) } ?: (templateController as MessagesCanvasTemplate).show()
            }
            templateId == Templates.detail.name -> {
                // With no message the detail view is silently not shown.
                messagesCanvas?.let {
                    (templateController as MessagesCanvasTemplate).showDetail(it)
                }
            }
            templateId == Templates.composeDetail.name -> {
                // Both values are required; without either of them nothing is pushed.
                if (messagesCanvas != null && messageType != null) {
                    (templateController as MessagesCanvasTemplate)
                        .showMessageComposeDetail(messagesCanvas, messageType)
                }
            }
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        return when (event) {
            // Only the dashboardWidget event yields a widget, and every other event returns null.
            Templates.dashboardWidget.name -> {
                getInstanceWidgetController(Templates.dashboardWidget.name).getWidget()
            }
            else -> null
        }
    }

    override fun messagesCanvasDetailViaWidgetClick(data: Messages) {
        show(Templates.detail.name, data)
    }

    override fun goToMessagesCanvasListViaWidgetClick() {
        show(Templates.list.name)
    }

    override fun goToComposeMessageViaWidgetClick() {
        // Composing from the widget begins at the subject list, not at a compose view.
        goToSubjectList()
    }

    override fun showMessageDetail(data: Messages) {
        show(Templates.detail.name, data)
    }

    override fun showMessageComposeDetail(data: Messages, messageType: String) {
        show(Templates.composeDetail.name, data, messageType)
    }

    /**
     * Uses the same navigate-or-show-now pattern as show, always calling the template's
     * no-argument show.
     */
    override fun goToSubjectList() {
        val controller = getInstanceTemplateController(Templates.subjectsList.name)
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activity = getActivity(),
                moduleId = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as MessagesCanvasTemplate).show()
                    }
                })
        } else {
            (controller as MessagesCanvasTemplate).show()
        }
    }

    /**
     * List of the subject
     */
    private fun list() {
        val screen = true
        // Passing a Boolean as the second argument selects the two-parameter show overload rather
        // than the one taking Messages.
        show(Templates.subjectsList.name, screen)
    }

    private fun show(templateId: String, startScreen: Boolean) {
        val controller = getInstanceTemplateController(templateId)
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activity = getActivity(),
                moduleId = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as MessagesCanvasTemplate).show()
                    }
                })
        } else {
            (controller as MessagesCanvasTemplate).show()
        }
    }

    /**
     * Get data when user takes some action
     */
    override fun request(event: String, context: MooContext?, callback: (MooContext) -> Unit) {
        // For any other event the callback is never invoked.
        when (event) {
            "getSubject" -> {
                getSubject(context, callback)
            }
            "getSubjectsList" -> {
                getSubjectList(context, callback)
            }
        }
    }

    override fun subjectRequest(event: String, callback: (List<SubjectContext>, ListState) -> Unit) {
        // Only this event queries the repository, and a null data list is turned into an empty
        // one, so the callback gets a non-null list.
        when (event) {
            "subjectRequest" -> repository.getSubjectList(SubjectConstant.List.name, false) { data, state ->
                sendSubject(data.orEmpty(), state, callback)
            }
        }
    }

    fun getSubject(context: MooContext?, callback: (MooContext) -> Unit) {
    }

    fun getSubjectList(context: MooContext?, callback: (MooContext) -> Unit) {
        val response = object : BaseContext {
            override val token: String
                get() = ""
            override val type: String
                get() = ""
        }
    }

    private fun sendSubject(data: List<SubjectContext>, state: CachedDatasource.State, callback: (List<SubjectContext>, ListState) -> Unit) {
        // OK maps to NONE, while FETCHING and ERROR keep their meaning; any other state drops the
        // result without calling back.
        when (state) {
            CachedDatasource.State.OK -> callback(data, ListState.NONE)
            CachedDatasource.State.FETCHING -> callback(data, ListState.FETCHING)
            CachedDatasource.State.ERROR -> callback(data, ListState.ERROR)
            else -> {}
        }
    }

    override fun showComposeDetail(data: SubjectContext) {
        // Uses the same navigate-or-push pattern, handing the chosen subject to the compose
        // template.
        val controller = getInstanceTemplateController(Templates.composeDetail.name)
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(
                activity = getActivity(),
                moduleId = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        (controller as MessagesCanvasTemplate).showComposeDetail(data)
                    }
                })
        } else {
            (controller as MessagesCanvasTemplate).showComposeDetail(data)
        }
    }

    override fun  goToMessageList() {
        // The named argument leaves messagesCanvas and messageType null, so the list template is
        // shown with show(true).
        show(Templates.list.name, loadSent = true)
    }
}
