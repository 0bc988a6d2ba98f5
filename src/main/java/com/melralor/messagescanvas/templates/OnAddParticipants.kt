/*
 * A callback that receives a list of participants to add.
 */
package com.melralor.messagescanvas.templates

import com.melralor.messagescanvas.module.data.ParticipantVO

interface OnAddParticipants {

    fun addParticipants(data: List<ParticipantVO>)
}
