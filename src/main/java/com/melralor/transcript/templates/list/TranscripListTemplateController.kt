/*
 * Drives the transcript list screen by building one TranscriptListFragment tagged with the
 * template id. show pushes that fragment with an isSummary flag read from the template's custom
 * configuration. Program selection and URL opening are passed on to the owning module controller.
 * That controller must be a TranscriptModuleController, or the cast throws.
 */
package com.melralor.transcript.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.transcript.module.TranscriptModuleController
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.interfaces.TranscriptTemplate
import com.melralor.transcript.templates.ListUiToTemplateContract
import com.melralor.transcript.templates.list.ui.TranscriptListFragment

class TranscripListTemplateController(private val configuration: TemplateConfiguration) : MooTemplateController(configuration),
    TranscriptTemplate,
    ListUiToTemplateContract {
    override var view: MooFragment = TranscriptListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", this@TranscripListTemplateController.configuration.id)
        }
    }
        protected set

    override fun show() {
        // Summary mode unless the template's custom configuration turns it off
        val isSummary = configuration.custom?.get("isSummary") as Boolean? ?: true
        // A null custom map or a missing key gives true, while {"isSummary": false} gives false. A
        // value that is not a Boolean makes the cast throw.
        view.arguments?.putBoolean("isSummary", isSummary)
        Navigator.push(view)
    }

    /**
     * Throws ClassCastException if the module controller is some other type.
     */
    fun goToSummary(program: Program) {
       (moduleController as TranscriptModuleController).goToSummary(program)
    }

    override fun openInternalBrowser(url: String) {
        (moduleController as TranscriptModuleController).openInternalBrowser(url)
    }
}
