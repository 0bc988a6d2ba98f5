/*
 * Navigation listener that is also told when a context is selected.
 */
package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooContext

interface SelectionListener : NavigationListener {
    fun onContextSelected(context:MooContext)
}
