/*
 * Routes event-module requests to template and widget controllers, picking each one by a Templates
 * entry's name. load maps event strings to the list or detail views, and the widget and click
 * callbacks open detail, subject-list, gallery or create-event templates. Most view paths fetch
 * the template controller first. If the current activity belongs to another module, they navigate
 * to EventActivity and make the template call in onCreated; otherwise they call it at once. Shared
 * state across calls is the isWidgetClicked flag and the context kept from the last subject-widget
 * build, which goToEventSubjectListViaWidgetClick reads later.
 */
package com.melralor.event.module

import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.data.EventContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.data.Repository
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.module.ui.EventActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class EventModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    EventModule {

    /**
     * Runs during construction; property initializers declared below it run afterwards.
     */
    init {
        registerContext()
    }

    /**
     * Created on first access and keyed by this module's moduleId.
     */
    val repository: Repository by lazy { Repository(moduleId) }
    /**
     * The JvmName keeps this explicit getter from clashing with the getRepository getter generated
     * for the property on the JVM.
     */
    @JvmName("repositoryOf") fun getRepository() = repository
    private var context: MooContext? = null
    /**
     * Set true by loadDetailSubject and goToEventListViaWidgetClick, and false by list and
     * loadDetail.
     */
    private var isWidgetClicked = false
    /**
     * Does nothing; the "showDetail" event in load goes to the private overload that takes a
     * context.
     */
    override fun showDetail() {}


    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        // The unchecked cast lets EventActivity's class be returned as Class<MooActivity>.
        return EventActivity::class.java as Class<MooActivity>
    }

    /**
     * The type argument is ignored; any decoding exception is swallowed, so malformed JSON yields
     * null.
     */
    override fun getContext(context: JsonElement, type: String?): BaseContext? {
        var eventContext: EventContext? = null
        try {
            // Decodes with the library's non-strict Json configuration.
            eventContext = Json.nonstrict.fromJson(EventContext.serializer(), context)
        } catch (_: Exception) {
        }
        return eventContext
    }

    override fun load(event: String, context: MooContext?) {
        // "show" and "courseGrades" both open the list; any other event string does nothing.
        when (event) {
            "show",
            "courseGrades" -> {
                list()
            }
            "showDetail" -> {
                showDetail(context)
            }
        }
    }

    private fun showDetail(context: MooContext?) {
        // Looks up this module's entry by moduleId; a missing entry gives null, but a non-null
        // entry of another type makes the cast throw.
        val contextData = context?.get(moduleId) as EventContext?
        if (contextData != null) {
            MooLog.d(TAG, "contextData : ${contextData.token}")
            showView(contextData)
        } else {
            MooLog.d(TAG, "contextData : isNull")
            // With no context for this module, the list view opens instead of a detail.
            list()
        }
    }

    private fun showView(contextData: EventContext?) {

        // Fetched before navigating so the listener can use it in onCreated.
        val template = getInstanceTemplateController(Templates.detail.name)
        // When the user is in another module, EventActivity is opened first and the detail is
        // shown once it is created.
        if (Navigator.getCurrentActivity().moduleId!= this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    if (contextData != null) {
                        (template as EventTemplate).showDetail(contextData)
                    }
                }
            })
        } else {
            if (contextData != null) {
                (template as EventTemplate).showDetail(contextData)
            }
        }
    }

    private fun list() {
        // A plain list request clears the widget-entry flag.
        isWidgetClicked = false
        // Configuration lookups in show use the Templates name as the key.
        show(Templates.list.name)
    }

    private fun show(templateId: String) {

        val template = getInstanceTemplateController(templateId)
        val templateConfig = configuration.templates[templateId]
        // Casting null to String throws, so a missing template config, custom map or
        // "groupBlockType" entry fails here.
        val blockType = templateConfig?.custom?.get("groupBlockType") as String
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    // List filter data is cleared only on arrival from another module; within this
                    // module the filters are kept.
                    repository.clearFilterData(Templates.list.name)
                    (template as EventTemplate).show(blockType)
                }
            })
        } else {
            (template as EventTemplate).show(blockType)
        }

    }

    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String?) {
        galleryShow(position, gallery, title)
    }

    private fun galleryShow(position: Int, gallery: List<Gallery>, title: String?) {

        // No navigation check here; the gallery template is shown within the current activity.
        val template = getInstanceTemplateController(Templates.gallery.name)
        (template as EventTemplate).show(position, gallery, title)

    }

    override fun loadDetailSubject(data: EventList) {
        // Subject detail counts as a widget entry.
        isWidgetClicked = true
        val template = getInstanceTemplateController(Templates.subjectsDetail.name)
        (template as EventTemplate).show(data)
    }

    override fun loadDetail(data: EventList) {
        isWidgetClicked = false
        // The false argument marks a non-widget opening; showEventDetailViaWidget passes true
        // instead.
        val template = getInstanceTemplateController(Templates.detail.name)
        (template as EventTemplate).show(data, false)
    }


    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // Kept for goToEventSubjectListViaWidgetClick, which reads its "subject" entry later. Only
        // the subject widget's context is kept.
        if (event == EventConstants.SUBJECT_WIDGET) this.context = context

        // Only the subject widget receives the context; the dashboard widget is built without one,
        // and any other event returns null.
        return when (event) {
            EventConstants.SUBJECT_WIDGET -> {
                val widget = getInstanceWidgetController(Templates.subjectsWidget.name)
                widget.context = context
                widget.getWidget()
            }

            EventConstants.EVENT_WIDGET -> {
                val widget = getInstanceWidgetController(Templates.dashboardWidget.name)
                widget.getWidget()
            }

            else -> {
                null
            }
        }

    }

    override fun eventDetailViaWidgetClick(item: EventList) {
        // The returned instance is not kept; showEventDetailViaWidget reads the template back from
        // templates by id, and its !! throws if there is no entry.
        getInstanceTemplateController(Templates.detail.name)
        showEventDetailViaWidget(Templates.detail.name, item)

    }

    override fun eventSubjectDetailViaWidgetClick(item: EventList) {
        getInstanceTemplateController(Templates.subjectsDetail.name)
        showEventDetailViaWidget(Templates.subjectsDetail.name, item)
    }

    override fun createdEvent(subjectContext: SubjectContext) {
        // As with the detail paths, the create-event template is then read back from templates by
        // id.
        getInstanceTemplateController(Templates.subjectsCreateEvent.name)
        showCreateEvent(Templates.subjectsCreateEvent.name, subjectContext)


    }

    override fun goToEventListViaWidgetClick() {
        // The list opens with the widget-entry flag set.
        isWidgetClicked = true
        show(Templates.list.name)
    }

    override fun goToEventSubjectListViaWidgetClick() {
        val template = getInstanceTemplateController(Templates.subjectsList.name)
        // The block type is read from the list template's configuration, not from subjectsList's.
        val templateConfig = configuration.templates[Templates.list.name]
        val blockType =
            templateConfig?.custom?.get("groupBlockType") as String
        // Uses the context of the last subject widget built; the cast throws if it has no "subject"
        // SubjectContext.
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (template as EventTemplate).show(blockType,
                        context?.get("subject") as SubjectContext
                    )
                }
            })
        } else {
            (template as EventTemplate).show(
                blockType,
                context?.get("subject") as SubjectContext
            )
        }
    }

    /**
     * Shows the item in the given template with true as the second argument, navigating to
     * EventActivity first if needed.
     */
    private fun showEventDetailViaWidget(templateId: String, item: EventList) {
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (templates[templateId]!! as EventTemplate).show(item, true)
                }
            })
        } else {
            (templates[templateId]!! as EventTemplate).show(item, true)
        }
    }

    /**
     * Shows the given subject context in the create-event template, navigating to EventActivity
     * first if needed.
     */
    private fun showCreateEvent(templateId: String, item: SubjectContext) {
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (templates[templateId]!! as EventTemplate).show(item)
                }
            })
        } else {
            (templates[templateId]!! as EventTemplate).show(item)
        }
    }

    /**
     * Has no body, so forceUpdate has no effect.
     */
    override fun syncEventWidget(forceUpdate: Boolean) {
    }

    companion object {
        /**
         * Tag used for this class's MooLog calls.
         */
        const val TAG = "EventModuleController"
    }

}
