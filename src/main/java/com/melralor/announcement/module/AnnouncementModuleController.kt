/*
 * Routes announcement events to template screens, first opening the module's activity when another
 * module's activity is current. load and the interface callbacks all go through showView, which
 * gets the template controller and either pushes the view at once or waits for the activity's
 * onCreated callback. pushView reads groupBlockType from the list template's custom configuration
 * and calls the AnnouncementTemplate method that matches the template id. getMooWidget stores the
 * context passed with the subjects widget event. pushView later reads that context's "subject"
 * entry for the subjects list, so that widget event must come before any subjects-list screen.
 */
package com.melralor.announcement.module

import com.melralor.announcement.module.data.AnnouncementContext
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.data.Repository
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.module.ui.AnnouncementActivity
import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class AnnouncementModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration), AnnouncementModule {

    /**
     * Built on first access from moduleId and the optional "sourceId" entry in the module's custom
     * configuration. A missing entry gives null, and a value that is not a String makes the cast
     * throw.
     */
    val repository by lazy {
        Repository(
            moduleId,
            configuration.custom?.get("sourceId") as String?
        )
    }

    /**
     * Only getMooWidget sets this, for the subjects widget event; pushView reads its "subject"
     * entry for the subjects list.
     */
    private var mooContext: MooContext? = null

    init {
        registerContext()
    }

    override fun getContext(context: JsonElement, type: String?): BaseContext? {
        // Parses with the non-strict Json configuration; any parse failure returns null instead of
        // propagating.
        return try {
            (Json.nonstrict.fromJson(AnnouncementContext.serializer(), context))
        } catch (err: Exception) {
            null
        }
    }

    override fun load(event: String, context: MooContext?) {
        // Any event other than the show operation's name or "showDetail" is ignored.
        when (event) {
            AnnouncementOperations.show.name -> {
                showView(Templates.list.name, true)
            }
            "showDetail" -> {
                showDetail(context)
            }
        }
    }

    private fun showDetail(context: MooContext?) {
        // A null context, or no entry under this module's id, falls back to the list screen; an
        // entry of another type makes the cast throw.
        when(val contextData = context?.get(moduleId) as AnnouncementContext?){
            null -> {
                showView(Templates.list.name, true)
                MooLog.d(TAG, "contextData : isNull")
            }
            else -> {
                MooLog.d(TAG, "contextData : ${contextData.token}")
                showView(Templates.detail.name, true, announcementContext = contextData)
            }
        }
    }

    override fun getActivity(): Class<MooActivity> {
        // Unchecked cast so the concrete activity class fits the MooActivity return type.
        return AnnouncementActivity::class.java as Class<MooActivity>
    }

    private fun showView(
        templateId: String,
        startScreen: Boolean,
        announcement: AnnouncementList? = null,
        subjectContext: SubjectContext? = null,
        isAnnouncementCreated: Boolean = false,
        announcementContext: AnnouncementContext? = null
    ) {
        // Resolved before navigating, so the deferred onCreated callback pushes to this captured
        // controller.
        val controller = getInstanceTemplateController(templateId)
        // Navigation happens only when the current activity belongs to another module; otherwise
        // the view is pushed straight onto the current one.
        if (Navigator.currentActivity.moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    // List filter data is cleared only on entry from another module; pushes inside
                    // the module keep their filters.
                    repository.clearFilterData(Templates.list.name)
                    pushView(
                        templateId, controller, startScreen, announcement,
                        subjectContext, isAnnouncementCreated,announcementContext
                    )
                }
            })
        } else {
            pushView(
                templateId, controller, startScreen, announcement,
                subjectContext,isAnnouncementCreated, announcementContext
            )
        }
    }

    /**
     * Template ids without a case here, such as gallery or the widgets, do nothing.
     */
    fun pushView(
        templateId: String,
        templateController: MooTemplateController?,
        startScreen: Boolean,
        announcement: AnnouncementList? = null,
        subjectContext: SubjectContext?,
        isAnnouncementCreated: Boolean = false,
        announcementContext: AnnouncementContext?
    ) {
        // Read for every template id, not only the list; the non-null cast throws when the list
        // template or its "groupBlockType" entry is missing, even on detail screens.
        val groupBlockType =
            configuration.templates[Templates.list.name]?.custom?.get("groupBlockType") as String
        when (templateId) {
            Templates.list.name -> {
                (templateController as AnnouncementTemplate).show(groupBlockType)
            }
            // Throws unless an earlier subjects widget event stored a context with a "subject"
            // entry.
            Templates.subjectsList.name ->
                (templateController as AnnouncementTemplate).show(mooContext?.get("subject")!! as SubjectContext,
                    groupBlockType,isAnnouncementCreated)
            Templates.subjectsDetail.name -> {
                // With no announcement, this case shows nothing.
                announcement?.let {
                    (templateController as AnnouncementTemplate).showSubjectDetail(
                        it,
                        startScreen
                    )
                }
            }
            // Both branches can run: the announcement is shown first, then the context's detail.
            // showDetail sets only the context, and the detail callbacks set only the
            // announcement.
            Templates.detail.name -> {
                announcement?.let {
                    (templateController as AnnouncementTemplate).show(it, startScreen)
                }
                announcementContext?.let {
                    (templateController as AnnouncementTemplate).showDetail(announcementContext)
                }
            }
            Templates.subjectsCreateAnnouncement.name -> {
                // Nothing opens without a subject context.
                subjectContext?.let {
                    (templateController as AnnouncementTemplate).openCreateAnnouncement(it)
                }
            }
        }
    }

    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title:String) {
        showGallery(position, gallery, title)
    }

    override fun loadDetail(announcement: AnnouncementList) {
        showView(Templates.detail.name, true, announcement = announcement)
    }

    override fun loadSubjectDetail(announcement: AnnouncementList) {
        showView(Templates.subjectsDetail.name, true, announcement = announcement)
    }

    /**
     * Only the subjects widget event overwrites the stored context.
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // A null context on this event also clears the stored one.
        if (event == Templates.subjectsWidget.name) mooContext = context
        return when (event) {
            Templates.dashboardWidget.name -> getInstanceWidgetController(Templates.dashboardWidget.name).getWidget()
            Templates.subjectsWidget.name -> {
                (getInstanceWidgetController(Templates.subjectsWidget.name)).apply {
                    // The widget controller gets the raw context before getWidget builds the
                    // widget.
                    this.context = context
                }.getWidget()
            }
            else -> null
        }
    }

    override fun openCreateAnnouncement(subjectContext: SubjectContext) {
        showView(
            Templates.subjectsCreateAnnouncement.name,
            true,
            subjectContext = subjectContext
        )
    }

    override fun loadSubjectAnnouncementList(isAnnouncementCreated: Boolean) {
        // The flag is passed through to the subjects list template's show call.
        showView(Templates.subjectsList.name, true, isAnnouncementCreated = isAnnouncementCreated)
    }

    override fun goToAnnouncementListViaWidgetClick() {
        showView(Templates.list.name, true)
    }

    override fun announcementDetailViaWidgetClick(data: AnnouncementList) {
        showView(Templates.detail.name, true, announcement = data)
    }

    override fun goToAnnouncementSubjectListViaWidgetClick() {
        // Same subjects-list path, with isAnnouncementCreated left false.
        showView(Templates.subjectsList.name, true)
    }

    override fun announcementSubjectDetailViaWidgetClick(data: AnnouncementList) {
        showView(Templates.subjectsDetail.name, true, announcement = data)
    }

    private fun showGallery(position: Int, gallery: List<Gallery>, title:String) {
        // Bypasses showView, so there is no navigation check; the gallery shows in whichever
        // activity is current.
        val controller = getInstanceTemplateController(Templates.gallery.name)
        (controller as AnnouncementTemplate).show(position, gallery, title)
    }

    companion object {
        /**
         * Log tag for this controller's MooLog calls.
         */
        const val TAG = "AnnouncementModuleController"
    }
}
