package com.melralor.event.templates

/**
 * Buttons of the discard/confirm dialogs, handled by the fragment that opened them.
 */
interface OnDialogClick {
    fun createEvent()
    fun cancelCreateEvent()
}
