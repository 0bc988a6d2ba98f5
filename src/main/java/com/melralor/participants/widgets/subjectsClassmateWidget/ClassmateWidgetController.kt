/*
 * Connects the classmate widget to the participant module by building the ClassmateWidget, giving
 * it this controller as its UI contract, and answering its requests. Data loads go through the
 * module controller's repository, keyed by the token of the "subject" entry in the context and by
 * the "STUDENT" type. Clicks are passed on to the module.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.participants.module.ParticipantModuleController
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.ParticipantModule
import com.melralor.participants.module.interfaces.ParticipantWidgets
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.widgets.ParticipantWidgetUiToControllerContract
import com.melralor.participants.widgets.subjectsClassmateWidget.ui.ClassmateWidget

class ClassmateWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), ParticipantWidgets, ParticipantWidgetUiToControllerContract {


    private lateinit var classmateWidget: ClassmateWidget

    /**
     * This is a load without a forced update. If context is null or holds no "subject", nothing is
     * requested.
     */
    override fun show(participantWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        this.context?.get("subject")?.let { subject ->
            (this.moduleController as ParticipantModuleController).repository.loadParticipantWidget(
                subject.token,
                participantWidgetRepositoryCommunication,
                false,
                "STUDENT",
           )
        }
    }


    /**
     * Each call builds a new ClassmateWidget and replaces the stored one. The widget uses this
     * controller both as its contract and as its MooWidgetController.
     */
    override fun getWidget(): MooWidget {
        classmateWidget = ClassmateWidget(this, this)
        return classmateWidget
    }

    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        (this.moduleController as ParticipantModule).participantDetailViaWidgetClick(data)
    }


    /**
     * A general list click from the widget is routed to the module's subject-scoped list with the
     * same filter.
     */
    override fun goToParticipantListViaWidgetClick(filter: String) {
        (this.moduleController as ParticipantModule).goToParticipantSubjectListViaWidgetClick(filter)
    }

    override fun participantSubjectDetailViaWidgetClick(data: ParticipantVO) {
        (this.moduleController as ParticipantModule).participantSubjectDetailViaWidgetClick(data)
    }

    override fun goToParticipantSubjectListViaWidgetClick(filter: String) {
        super.goToParticipantSubjectListViaWidgetClick(filter)
    }

    override fun syncDashboardParticipantWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) {
        // This is the same load as show but uses the caller's forceUpdate. The widget passes false
        // for its first fetch and true on refresh. It requires moduleController to be a
        // ParticipantModuleController.
        this.context?.get("subject")?.let { subject ->
            (this.moduleController as ParticipantModuleController).repository.loadParticipantWidget(
                subject.token,
                widgetRepositoryCommunication,
                forceUpdate,
                "STUDENT",
            )
        }
    }
}
