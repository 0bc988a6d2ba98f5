/*
 * Callbacks from FilterLayout to its host for outside taps and for apply.
 */
package com.melralor.core.ui.components.filter

interface FilterViewCommunication {
    fun filterClickOutside()
    fun filterAction(isClear: Boolean, data:FilterMutableData)
}
