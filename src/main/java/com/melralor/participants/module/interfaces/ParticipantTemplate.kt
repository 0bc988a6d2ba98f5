package com.melralor.participants.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO

/**
 * Participant template for scene navigation
 */
interface ParticipantTemplate {
    /**
     * Show list of participants.
     */
    fun show() {

    }

    /**
     * Show filtered list of participants
     */
    fun show(data: String) {

    }

    /**
     * Show list of participants from loaded data
     */
    fun show(data: Data) {

    }

    /**
     * Show detail of a classmate
     */
    fun showSubjectDetail(data: ParticipantVO) {

    }

    /**
     * Show list of participants viewed by passing in subject context
     */
    fun show(subjectContext: SubjectContext, data: String) {

    }

    /**
     * Show classmate detail at the given position of the list
     */
    fun showSubjectDetail(
        data: List<ParticipantVO>,
        position: Int,
        filter: String
    ) {

    }

    /**
    Show entire professor list
    [isWidgetClicked] is true when navigating from button click on widget
     */
    fun show(data: String, isWidgetClicked: Boolean) {

    }

    /**
    Show professor detail page with only 1 professor
    [isWidgetClicked] is true when navigating from button click on widget
     */
    fun show(data: ParticipantVO, isWidgetClicked: Boolean) {

    }

    /**
    Show classmate detail page with only 1 classmate
    [isWidgetClicked] is true when navigating from button click on widget
     */
    fun showSubjectDetail(data: ParticipantVO, isWidgetClicked: Boolean) {

    }
}
