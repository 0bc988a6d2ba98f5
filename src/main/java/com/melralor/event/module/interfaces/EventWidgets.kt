/*
 * Shows the event dashboard widget with the channel that receives its results.
 */
package com.melralor.event.module.interfaces

interface EventWidgets {
    fun show(eventWidgetRepositoryCommunication: WidgetRepositoryCommunication)
}
