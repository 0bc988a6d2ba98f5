package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooWidget

/* TODO: Controlar las callback del command lcok */
interface WidgetParentCommunication {
    /**
     * Same signature as WidgetToHost.removeMe, so one class can implement both with a single
     * override.
     */
    fun removeMe(widget: MooWidget)
    /* TODO: Verify needed functionalities Between HOST & BUS */
}
