package com.melralor.participants.module.interfaces

import com.melralor.participants.module.data.ParticipantVO

/**
 * Participant module interface
 */
 interface ParticipantModule {
    /**
     * Provides Participant detail to module implementation
     */
    fun loadDetail(data: List<ParticipantVO>, position: Int, filter: String) {

    }

        /**
     * Navigates from professor widget to professor list scene
     */
    fun goToParticipantListViaWidgetClick(filter: String) {

    }

    /**
     * Navigates from classmate widget to classmate list scene
     */
    fun goToParticipantSubjectListViaWidgetClick(filter: String) {

    }

    /**
     * Provides Professor data to module implementation
     */
    fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {

    }

    /**
     * Provides classmates data to module implementation
     */
    fun participantSubjectDetailViaWidgetClick(data: ParticipantVO) {

    }

    /**
     * Provides Classmate detail to module implementation
     * Navigates to classmate detail scene
     */
    fun loadSubjectDetail(participant: ParticipantVO) {

    }
}
