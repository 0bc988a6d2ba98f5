package com.melralor.transcript.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.Repository
import com.melralor.transcript.module.interfaces.TranscriptModule
import com.melralor.transcript.module.interfaces.TranscriptTemplate
import com.melralor.transcript.module.ui.TranscriptActivity

class TranscriptModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    TranscriptModule {

    /**
     * Created on first access, then reused for the lifetime of this controller.
     */
    val repository : Repository by lazy {
        Repository(moduleId)
    }

    /**
     * The cast is unchecked because generic class types are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = TranscriptActivity::class.java as Class<MooActivity>

    /**
     * Handles the load events of the module
     * list, show -> Go to transcript screen
     */
    override fun load(event: String, context: MooContext?) {
        when(event) {
            // "show" is accepted as an alias for list. Any other event is only logged.
            Constants.list.name, "show" -> show(Templates.list.name)
            else -> MooLog.d("Transcript", "error to load the event")
        }
    }

    /**
     * Show
     * This function show the provided feature
     * @param templateId: The template (feature) that will be shown
     * @param url: Optional param
     */
    private fun show(templateId: String, program : Program? = null, url: String = "") {
        // The controller is looked up before navigating, so the deferred callback uses this same
        // instance.
        val templateController: MooTemplateController? = getInstanceTemplateController(templateId)
        // If another module's activity is current, open this one first and push only after it is
        // created.
        if (Navigator.getCurrentActivity().moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController, program, url)
                }
            })
        } else {
            pushView(templateId, templateController, program, url)
        }
    }

    /**
     * Push view
     * Set up and show a new view
     * @param templateId: The template (feature) that will be shown
     * @param templateController: MooTemplateController associated to be used
     * @param url: Optional param
     */
    private fun pushView(templateId: String, templateController: MooTemplateController?, program : Program? = null, url: String = "") {
        // Other ids do nothing. Each cast throws if the controller is null or not a
        // TranscriptTemplate.
        when(templateId) {
            Templates.list.name -> (templateController as TranscriptTemplate).show()
            Templates.detail.name -> (templateController as TranscriptTemplate).show(program)
            Templates.internalWebView.name -> (templateController as TranscriptTemplate).show(url)
        }
    }

    fun goToSummary(program: Program) {
        show(Templates.detail.name, program)
    }

    override fun openInternalBrowser(url: String) {
        // Named argument, because program keeps its default.
        show(Templates.internalWebView.name, url = url)
    }
}
