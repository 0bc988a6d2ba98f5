/*
 * Routes framework events for the subjects module to screens and data replies. load stores the
 * incoming context and opens the list or detail template, while subjectRequest pulls subjects from
 * a lazily built repository and maps its cache states to list states. Both screen paths fetch a
 * template controller first and, when another module's activity is in front, open this module's
 * activity and call the template only from onCreated. Widget building puts the subject into the
 * stored context and asks the Router for one widget per configured drawable.
 */
package com.melralor.subjects.module

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.subjects.module.data.SubjectRepository
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsModule
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.module.ui.SubjectActivity

class SubjectModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), SubjectsModule {


    /**
     * The context is saved before dispatch so widget building can reuse it later; events other
     * than "show" and "showDetail" only replace the stored context.
     */
    override fun load(event: String, context: MooContext?) {
        this.context = context

        when (event) {
            "show" -> list()
            "showDetail" -> showDetail(context)
        }

    }

    /**
     * Built on first access with this module's id, after which the same repository serves every
     * later subject request from this controller.
     */
    val subjectRepository by lazy {
        SubjectRepository(moduleId)
    }

    override fun request(event: String, context: MooContext?, callback: (context: MooContext) -> Unit) {
        when (event) {
            "getSubject" -> getSubject(context, callback)
            "getSubjectsList" -> getSubjectList(context, callback)
        }
    }

    /**
     * Only the "subjectRequest" event starts a fetch; every state the repository reports to its
     * callback is passed through sendSubject.
     */
    override fun subjectRequest(event: String, callback: (List<SubjectContext>, ListState) -> Unit) {
        when (event) {
            "subjectRequest" -> {
                subjectRepository.getSubjectList(SubjectConstant.List.name, false) { data, state ->
                    sendSubject(data, state, callback)
                }
            }
        }
    }
    /**
     * Data is forwarded in every state (a missing list as an empty one), so a fetching or failed
     * result may still carry items, and OK maps to NONE.
     */
    private fun sendSubject(data: List<SubjectContext>?, state: CachedDatasource.State, callback: (List<SubjectContext>, ListState) -> Unit) {
        when (state) {
            CachedDatasource.State.OK -> {
                callback(data.orEmpty(), ListState.NONE)
            }
            CachedDatasource.State.FETCHING -> {
                callback(data.orEmpty(), ListState.FETCHING)
            }
            CachedDatasource.State.ERROR -> {
                callback(data.orEmpty(), ListState.ERROR)
            }
        }

    }
    fun getSubjectList(context: MooContext?, callback: (context: MooContext) -> Unit) {
        val subjectContext = object : BaseContext {
            override val token: String
                get() = ""
            override val type: String
                get() = ""
        }
    }

    fun getSubject(context: MooContext?, callback: (context: MooContext) -> Unit) {}
    fun returnSubjectList(list: Data?) {}
    override fun showSubjectDetail(data: Subject) {
        showDetail(data)
    }


    private var context: MooContext? = null

    private fun list() {
        show(Templates.list.name, true)
    }

    /**
     * The template controller is looked up before any navigation so the listener can capture it;
     * when the front activity has another moduleId, show runs only once this module's activity
     * reports onCreated, otherwise it runs at once.
     */
    private fun show(templateId: String, startScreen: Boolean) {
        val controller = getInstanceTemplateController(templateId)
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (controller as SubjectsTemplate).show()
                }
            })
        } else {
            (controller as SubjectsTemplate).show()
        }
    }

    private fun showDetail(context: MooContext?) {
        // The stored value must be a SubjectContext; it is wrapped in a Subject whose three lists
        // start empty.
        val subjectContext = context?.get("subjectContext") as SubjectContext
        showDetail(Subject("", subjectContext, listOf(), listOf(), listOf()))
    }

    /**
     * Follows the same navigate-then-call order as show, but with the detail template and the
     * given Subject.
     */
    private fun showDetail(data: Subject) {
        val controller = getInstanceTemplateController(Templates.detail.name)
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (controller as SubjectsTemplate).showDetail(data)
                }
            })
        } else {
            (controller as SubjectsTemplate).showDetail(data)
        }
    }

    /**
     * Example: two entries under "drawables" give two MooEvents; if the Router returns null for
     * one, the result holds a single widget.
     */
    private fun loadWidgetList(context: SubjectContext): List<MooWidget> {
        val widgetsList = mutableListOf<MooWidget>()

        // A missing context is created here; an existing one has its "subject" entry overwritten,
        // so the latest subject is what every later Router lookup sees.
        if (this.context == null) {
            val ctx = MooContext()
            ctx.set("subject", context)
            this.context = ctx
        } else {
            this.context?.set("subject", context)
        }

        // The module configuration must have a custom map whose "drawables" entry is a list of
        // string maps, or this step throws.
        val custom = configuration.custom!!

        (custom["drawables"] as List<Map<String, String>>).forEach{ drawable ->
            val event = MooEvent(drawable)
            val drawableWidget = Router.getWidget(event, this.context)
            drawableWidget?.let{widgetsList.add(it)}
        }

        return widgetsList
    }

    override fun getWidgetList(context: SubjectContext): List<MooWidget> {
        return loadWidgetList(context)
    }

    /**
     * The cast gives the framework a Class<MooActivity> for navigateWithActivity.
     */
    override fun getActivity(): Class<MooActivity> = SubjectActivity::class.java as Class<MooActivity>
}
