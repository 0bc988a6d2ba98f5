package com.melralor.participants.templates

import com.melralor.participants.module.data.ParticipantVO

/**
 * Participant list (ui) -> its template controller.
 */
interface ListUiToTemplateContract {
    fun selectedParticipant(data: List<ParticipantVO>, position: Int, filter: String)
}
