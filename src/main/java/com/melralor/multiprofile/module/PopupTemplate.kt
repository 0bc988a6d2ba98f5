/*
 * Contract for a template that shows the roles together with the currently selected one.
 */
package com.melralor.multiprofile.module

import com.melralor.core.implementations.MooRole

interface PopupTemplate {
    fun show(roles: List<MooRole>, current: MooRole)
}
