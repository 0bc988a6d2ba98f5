package com.melralor.participants.module.interfaces

/**
 * ParticipantWidgets interface to display participant widgets (Professor and Classmate)
 */
interface ParticipantWidgets {
    /**
     * Implementations get the contract through which the Repository delivers widget data, retries
     * and failures.
     */
    fun show(participantWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
