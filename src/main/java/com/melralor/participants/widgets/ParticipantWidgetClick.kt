/*
 * Click callbacks a participant widget raises to its owner; every one has an empty default body,
 * so implementers override only what they handle.
 */
package com.melralor.participants.widgets

import com.melralor.participants.module.data.ParticipantVO

interface ParticipantWidgetClick {
    fun participantDetailViaWidgetClick(data: List<ParticipantVO>){}
    fun goToParticipantListViaWidgetClick(filter: String){}
    fun goToPopupDialogViaWidgetClick(data: List<ParticipantVO>){}
    fun goToClassmateListViaWidgetClick(filter: String){}

}
