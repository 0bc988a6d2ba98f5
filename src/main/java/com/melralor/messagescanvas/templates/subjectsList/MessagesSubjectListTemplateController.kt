/*
 * Builds the subject-list fragment, tagged with this configuration's id under "templateId". show()
 * pushes that fragment through Navigator, and compose requests are forwarded to the owning module.
 */
package com.melralor.messagescanvas.templates.subjectsList

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasModule
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.templates.subjectsList.ui.MessagesCanvasSubjectListFragment

/**
 * Implementation of the template controller for the MessagesCanvasSubjectList.
 *
 * @param configuration the configuration.
 */
internal class MessagesSubjectListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), MessagesCanvasTemplate {
    /**
     * The fragment is created once, when the controller is built, so every call to show() pushes
     * this same instance.
     */
    override var view: MooFragment =
        MessagesCanvasSubjectListFragment().apply {
            arguments = Bundle().apply { this.putString("templateId", configuration.id) }
        }

    override fun show() {
        Navigator.push(this.view as Fragment)
    }

    /**
     * The cast throws if moduleController is not a MessagesCanvasModule, so this needs the
     * controller to be attached to that module type first.
     */
    override fun showComposeDetail(data: SubjectContext) {
        (this.moduleController as MessagesCanvasModule).showComposeDetail(data)
    }
}
