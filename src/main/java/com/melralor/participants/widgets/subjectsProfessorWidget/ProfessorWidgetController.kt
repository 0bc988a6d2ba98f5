/*
 * Connects the professor widget to the participant module. getWidget builds a ProfessorWidget that
 * uses this controller both as its controller and as its UI contract. Loads ask the module's
 * repository for "PROFESSOR" participants of the "subject" context entry, and the repository
 * answers through the WidgetRepositoryCommunication it is given. Click handlers pass widget taps
 * on to the module.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.participants.module.ParticipantModuleController
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.ParticipantModule
import com.melralor.participants.module.interfaces.ParticipantWidgets
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.widgets.ParticipantWidgetUiToControllerContract
import com.melralor.participants.widgets.subjectsProfessorWidget.ui.ProfessorWidget

class ProfessorWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration),
    ParticipantWidgets, ParticipantWidgetUiToControllerContract {

    /**
     * This is set on each getWidget call, but nothing in this class reads it back.
     */
    private lateinit var participantWidget: ProfessorWidget
    override fun show(participantWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        // If there is no context or no "subject" entry, nothing is loaded and the given callback
        // is never invoked.
        context?.get("subject")?.let {
            ((moduleController as ParticipantModuleController).repository).loadParticipantWidget(it.token, participantWidgetRepositoryCommunication,false, "PROFESSOR")
        }
    }

    override fun getWidget(): MooWidget {
            // Each call builds a new widget and replaces the one held before.
            participantWidget = ProfessorWidget(this, this)
            return participantWidget
    }

    /**
     * Each click handler casts moduleController to ParticipantModule, so a module controller of
     * another type throws ClassCastException.
     */
    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        (moduleController as ParticipantModule).participantDetailViaWidgetClick(data)
    }

    override fun goToParticipantListViaWidgetClick(filter: String) {
        (moduleController as ParticipantModule).goToParticipantListViaWidgetClick(filter)
    }

    override fun participantSubjectDetailViaWidgetClick(data: ParticipantVO) {
        (moduleController as ParticipantModule).participantSubjectDetailViaWidgetClick(data)
    }

    override fun goToParticipantSubjectListViaWidgetClick(filter: String) {
        (moduleController as ParticipantModule).goToParticipantSubjectListViaWidgetClick(filter)
    }

    override fun syncDashboardParticipantWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        context?.get("subject")?.let {
            ((moduleController as ParticipantModuleController).repository).loadParticipantWidget(it.token, widgetRepositoryCommunication, false, "PROFESSOR")
        }
    }
}
