/*
 * Routes this module's framework events to templates and widgets, each looked up by a Templates
 * entry name. The load calls and widget clicks show a template. If another module's activity is
 * current, they first open this module's activity through Navigator and show the template from its
 * onCreated callback. The mooContext field keeps the last context passed to load or getMooWidget.
 * It is reused, or created when null, to carry a subjectContext into the goToSubject and
 * goToAttendance events, which Router triggers only when the configuration defines them.
 */
package com.melralor.myclasses.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.myclasses.module.data.Repository
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.MyClassesModule
import com.melralor.myclasses.module.interfaces.MyClassesTemplate
import com.melralor.myclasses.module.ui.MyClassesActivity

import kotlinx.serialization.json.JsonObject

class MyClassesModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration),
    MyClassesModule {

    private var mooContext: MooContext? = null
    /**
     * Built on first access with this module's id; both navigation paths use it to clear the list
     * template's filter data.
     */
    val repository by lazy { Repository(this.moduleId) }
    override fun getActivity(): Class<MooActivity> = MyClassesActivity::class.java as Class<MooActivity>

    override fun load(event: String, context: MooContext?) {
        // Stored before the event is matched, so an unrecognised event still replaces the saved
        // context while showing nothing.
        mooContext = context

        when (event) {
            "show" ->
                list(false)
            "landscape" ->
                list(true)
        }
    }

    private fun list(isLandscape: Boolean) {
        show(Templates.list.name, isLandscape)
    }

    fun show(templateId: String, isLandscape: Boolean) {
        // Fetched before navigating so that the onCreated callback below can reuse the same
        // controller instance.
        val templateController = getInstanceTemplateController(templateId)

        if (Navigator.currentActivity.moduleId != this.moduleId) {

            Navigator.navigateWithActivity(getActivity(), moduleId,
                object : MooActivityListener() {
                    override fun onCreated() {
                        // Runs on each fresh activity creation and clears the list filter data
                        // whatever templateId was requested.
                        repository.clearFilterData(Templates.list.name)

                        // On this path only the list template is shown; for example, a subjectList
                        // request opens the activity and clears filters but calls no show.
                        if (templateId == Templates.list.name) {
                            (templateController as MyClassesTemplate).show(isLandscape)
                        }

                    }
                })
        } else {
            (templateController as MyClassesTemplate).show(isLandscape)
        }

    }

    /**
     * Also stores the context; only the subjectWidget controller receives it, and any event other
     * than the two widget names returns null.
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        mooContext = context
        return when (event) {
            Templates.dashboardWidget.name -> {
                val controller = getInstanceWidgetController(Templates.dashboardWidget.name)
                controller.getWidget()
            }
            Templates.subjectWidget.name -> {
                val controller = getInstanceWidgetController(Templates.subjectWidget.name)
                controller.context = context
                controller.getWidget()
            }
            else -> {
                return null
            }
        }
    }

    override fun myClassesDetailViaWidgetClick(data: UserClass) {
        showMyClassesDetailViaWidget(Templates.list.name, data)
    }

    override fun goToMyClassesListViaWidgetClick() {
        getInstanceTemplateController(Templates.list.name)
        show(Templates.list.name, false)
    }

    override fun myClassesSubjectDetailViaWidgetClick(data: UserClass) {
        getInstanceTemplateController(Templates.subjectDetail.name)
        showMyClassesDetailViaWidget(Templates.subjectDetail.name, data)
    }

    override fun goToMyClassesSubjectListViaWidgetClick() {
        getInstanceTemplateController(Templates.subjectList.name)
        show(Templates.subjectList.name, false)
    }

    override fun goToMyClassesSubjectModule(subjectContext: SubjectContext) {
        print(subjectContext)

        // A missing goToSubject key yields null, and then the context is still updated but no
        // event fires.
        val subjectModuleEvent = configuration.events["goToSubject"]

        // Either branch leaves mooContext non-null with subjectContext stored under the key
        // "subjectContext".
        if (mooContext !== null)
            mooContext!!.set("subjectContext", subjectContext)
        else {
            mooContext = MooContext()
            mooContext!!.set("subjectContext", subjectContext)
        }

        if(subjectModuleEvent !== null )
            Router.triggerEvent(subjectModuleEvent, mooContext)
    }

    /**
     * Like show, but it passes the UserClass data to the template and reads the controller from
     * templates by id, where !! throws if no entry exists.
     */
    private fun showMyClassesDetailViaWidget(templateId: String, data: UserClass) {
        getInstanceTemplateController(templateId)

        if (Navigator.currentActivity.moduleId != moduleId) {

            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    repository.clearFilterData(Templates.list.name)

                    if (templateId == Templates.list.name) {
                        (templates[templateId]!! as MyClassesTemplate).show(data)
                    }

                }
            })

        } else {
            (templates[templateId]!! as MyClassesTemplate).show(data)
        }
    }

    override fun onClickShowMap(mapContext: JsonObject) {
        print(mapContext)

        // Builds the outgoing context from mapContext together with the stored mooContext, which
        // may be null, and forwards it only when goToMaps is configured.
        val context = MooContext.parseContext(mapContext, this.mooContext);
        val gotoMapsEvent = configuration.events["goToMaps"]
        if (gotoMapsEvent !== null)
            Router.triggerEvent(gotoMapsEvent, context)
    }

    override fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext) {

        // Follows the goToSubject pattern: subjectContext goes into mooContext, which is created
        // if absent, and goToAttendance fires only when it is configured.
        val attendanceModuleEvent = configuration.events["goToAttendance"]

        if (mooContext !== null)
            mooContext!!.set("subjectContext", subjectContext)
        else {
            mooContext = MooContext()
            mooContext!!.set("subjectContext", subjectContext)
        }

        if(attendanceModuleEvent !== null )
            Router.triggerEvent(attendanceModuleEvent, mooContext)
    }
}
