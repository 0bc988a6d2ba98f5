/*
 * A callback with no arguments that asks to show the add-recipient view.
 */
package com.melralor.messagescanvas.templates

interface OnParticipantClicked {

    fun showAddRecipient()
}
