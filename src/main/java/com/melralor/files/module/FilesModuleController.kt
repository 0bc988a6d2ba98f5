/*
 * Routes the files module's events to its list, web-view detail and widget templates. load and
 * getMooWidget create one Repository on first use and store the caller's context in mooContext.
 * The widget-click entry points later read "subject" from that stored context, so a subject is
 * only shown if a context carrying one arrived earlier. Each display path checks whether the
 * current activity belongs to this module. If not, it navigates to FilesActivity and defers the
 * template's show until onCreated; otherwise it shows at once.
 */
package com.melralor.files.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.files.module.data.Child
import com.melralor.files.module.data.Repository
import com.melralor.files.module.interfaces.FilesModule
import com.melralor.files.module.interfaces.FilesTemplate
import com.melralor.files.module.ui.FilesActivity

internal class FilesModuleController(configuration: ModuleConfiguration):MooModuleController(configuration), FilesModule {
    override fun getActivity(): Class<MooActivity> {
        return FilesActivity::class.java as Class<MooActivity>
    }

    /**
     * Built once by initRepository from moduleId; reading it before load or getMooWidget has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var repository: Repository
    /**
     * Replaced on every load "show" event and every getMooWidget call, including with null.
     */
    var mooContext: MooContext? = null

    private fun initRepository() {
        // The guard stops repeated events from replacing the existing Repository.
        if (!this::repository.isInitialized) {
            repository = Repository(moduleId)
        }
    }

    override fun load(event: String, context: MooContext?) {
        initRepository()

        // Only "show" is handled; any other event just ensures the repository exists.
        when (event) {
            "show" -> {
                // A subject in the event's context opens its files; without one the list asks
                // for a subject.
                mooContext = context
                if (context?.get("subject") != null) filesSubjectDetailViaWidgetClick() else list()
            }
        }
    }

    private fun list() {
        show(Templates.list.name)
    }

    fun show(templateId: String) {
        // Fetched before navigating, so the listener closes over this same controller instance.
        val templateController = getInstanceTemplateController(templateId)
        // From another module's screen the template must wait for FilesActivity, so showing is
        // deferred to onCreated.
        if (Navigator.getCurrentActivity().getModuleId() != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    // After navigation only a list templateId reaches a show call; any other id
                    // shows nothing in this branch.
                    when (templateId) {
                        (Templates.list.name) -> {
                            (templateController as FilesTemplate).show()
                        }
                    }
                }
            })
        } else {
            (templateController as FilesTemplate).show()

        }
    }

    private fun detail(data: Child) {
        // Unlike filesDetailViaWidgetClick, this path never checks the current activity before
        // showing.
        val template = getInstanceTemplateController(Templates.internalWebView.name)
        (template as FilesTemplate).show(data)
    }

    override fun loadDetail(data: Child) {
        detail(data)
    }

    override fun syncFilesWidget(forceUpdate: Boolean) {
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        initRepository()
        mooContext = context
        // Events matching neither constant fall through to the null return.
        when (event) {
            FilesConstants.files_WIDGET -> {
                // The dashboard widget gets no context, while the subject widget receives it
                // through setContext before getWidget.
                val filesWidgetController = getInstanceWidgetController(Templates.dashboardWidget.name)
                val nextActivityWidgetEntity = filesWidgetController.getWidget()
                return nextActivityWidgetEntity
            }
            FilesConstants.SUBJECT_WIDGET -> {
                val filesWidgetController = getInstanceWidgetController(Templates.subjectsWidget.name)
                filesWidgetController.setContext(context)
                val nextActivityWidgetEntity = filesWidgetController.getWidget()
                return nextActivityWidgetEntity
            }
        }
        return null
    }

    override fun filesDetailViaWidgetClick(data: Child) {
        val template = getInstanceTemplateController(Templates.internalWebView.name)
        if (Navigator.getCurrentActivity().getModuleId() != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (template as FilesTemplate).show(data)
                }
            })
        } else {
            (template as FilesTemplate).show(data)
        }
    }

    // Shows the given template with the subject from the stored context, opening the module's activity first if needed
    private fun showFilesListViaWidget(template: String) {
        if (Navigator.getCurrentActivity().getModuleId() != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    val filesTemplate =
                        templates.get(template) as FilesTemplate
                    // The safe cast sends a missing or non-SubjectContext value to the plain
                    // show().
                    val subject = mooContext?.get("subject") as? SubjectContext
                    if (subject != null) filesTemplate.show(subject) else filesTemplate.show()
                }
            })
        } else {
            val filesTemplate =
                templates.get(template) as FilesTemplate
            val subject = mooContext?.get("subject") as? SubjectContext
            if (subject != null) filesTemplate.show(subject) else filesTemplate.show()
        }
    }


    override fun goToFilesListViaWidgetClick() {
        // The result is discarded; show fetches the list controller again itself.
        getInstanceTemplateController(Templates.list.name)
        show(Templates.list.name)

    }

    override fun filesSubjectDetailViaWidgetClick() {
        // Runs before showFilesListViaWidget, which reads templates directly instead of calling
        // getInstanceTemplateController.
        getInstanceTemplateController(Templates.list.name)
        showFilesListViaWidget(Templates.list.name)

    }

    /**
     * Follows the same path as filesSubjectDetailViaWidgetClick, including the subject check on
     * the stored context.
     */
    override fun goToFilesSubjectListViaWidgetClick() {
        getInstanceTemplateController(Templates.list.name)
        showFilesListViaWidget(Templates.list.name)

    }

}
