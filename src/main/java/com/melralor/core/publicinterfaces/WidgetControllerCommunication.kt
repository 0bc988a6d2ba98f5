/*
 * Supplies a mutable list of widgets.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooWidget

interface WidgetControllerCommunication {
    fun getWidgetList() : MutableList<MooWidget>
}
