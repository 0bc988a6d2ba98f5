/*
 * Calls a widget's UI makes into its controller: opening participant details, moving to
 * participant lists, and asking for widget data to be loaded into a given
 * WidgetRepositoryCommunication, with or without a forced update. Both list moves default to doing
 * nothing.
 */
package com.melralor.participants.widgets

import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication

interface ParticipantWidgetUiToControllerContract {
    fun participantDetailViaWidgetClick(data: List<ParticipantVO>)
    fun participantSubjectDetailViaWidgetClick(data: ParticipantVO)

    fun goToParticipantListViaWidgetClick(filter: String){}
    fun goToParticipantSubjectListViaWidgetClick(filter: String){}
    fun syncDashboardParticipantWidget(widgetRepositoryCommunication:
                                       WidgetRepositoryCommunication, forceUpdate: Boolean)

}
