/*
 * Callbacks through which Repository.loadParticipantWidget delivers widget data, retries and
 * failures.
 */
package com.melralor.participants.module.interfaces

import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.data.Repository

/**
 * Communication contract for Repository -> Widget
 */
interface WidgetRepositoryCommunication {
    /**
     * Both data methods default to no-op, so implementers override only the one their filter uses.
     */
    fun passDataToWidget(data: Data) {
    }

    fun passWidgetFailure(widgetError: Repository.Error)

    fun passWidgetRetry()

    fun passDataToClassmateWidget(data: List<ParticipantVO>?) {
    }
}
