/*
 * Wires the participant list screen into the template system. The controller builds one
 * ParticipantListFragment tagged with this template's id. When shown, it fills that fragment's
 * argument Bundle with the subject context, the filter text and an optional getSubject event, then
 * pushes it through Navigator. Row selections come back through selectedParticipant and go to the
 * module's loadDetail.
 */
package com.melralor.participants.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.ParticipantModule
import com.melralor.participants.module.interfaces.ParticipantTemplate
import com.melralor.participants.templates.ListUiToTemplateContract
import com.melralor.participants.templates.list.ui.ParticipantListFragment

class ParticipantListTemplateController(val configuration: TemplateConfiguration): MooTemplateController(configuration), ListUiToTemplateContract, ParticipantTemplate {
    /**
     * The fragment and its Bundle are created once per controller, so every call to show writes
     * its keys into this same Bundle.
     */
    override var view: MooFragment = ParticipantListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set
    
    override fun show(subjectContext: SubjectContext, data: String) {
        view.arguments?.putSerializable("subjectContext", subjectContext)
        view.arguments?.putString("filter", data)
        val getSubjectEvent = this.moduleController.configuration.events["getSubject"]
        // The getSubject key is written only when the module configuration holds that event.
        if (getSubjectEvent != null) {
            view.arguments?.putSerializable("getSubject", getSubjectEvent)
        }
        Navigator.push(this.view)
    }

    override fun selectedParticipant(data: List<ParticipantVO>, position: Int, filter: String) {
        (this.moduleController as ParticipantModule).loadDetail(data, position, filter)
    }
}
