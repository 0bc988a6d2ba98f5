package com.melralor.participants.templates

import com.melralor.participants.module.data.ParticipantVO

/**
 * A participant row's photo was tapped: the list shown and the tapped position in it.
 */
interface OnParticipantClick {
    fun onParticipantsItemClickListener(data: List<ParticipantVO>, position: Int)
}
