/*
 * Lets a widget ask its host to remove it or to change its State.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooWidget
import com.melralor.core.ui.components.State

interface WidgetToHost {
    fun removeMe(widget: MooWidget)
    fun setState(widget:MooWidget, state: State)
}
