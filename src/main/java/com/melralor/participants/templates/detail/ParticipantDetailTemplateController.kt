/*
 * Creates one dialog fragment up front that carries its template id. Each showSubjectDetail then
 * fills the controller's arguments with the id, the chosen participant and the filter, attaches
 * this controller to the fragment and shows it under the tag "detail".
 */
package com.melralor.participants.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.MooDialogTemplateController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.ParticipantTemplate
import com.melralor.participants.templates.detail.ui.ParticipantDetailDialogFragment

/**
 * The participant dialog: the participant at a position of the list shown.
 */
class ParticipantDetailTemplateController(configuration: TemplateConfiguration) :
    MooDialogTemplateController(configuration), ParticipantTemplate {
    override var view: MooDialoFragment = ParticipantDetailDialogFragment()

    /**
     * Gives the fragment its template id before any show call.
     */
    init {
        val args = Bundle()
        args.putString("templateId", configuration.id)
        view.arguments = args
    }

    override fun showSubjectDetail(data: List<ParticipantVO>, position: Int, filter: String) {
        arguments.putString("templateId", id)
        // position must lie within data; otherwise data[position] throws before anything is shown.
        arguments.putSerializable("participant", data[position])
        arguments.putString("filter", filter)
        view.arguments = arguments
        view.templateController = this
        view.show(fragmentManager, "detail")
    }
}
