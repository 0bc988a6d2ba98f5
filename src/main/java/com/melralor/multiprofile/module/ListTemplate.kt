/*
 * Contract for a template that displays the user's roles as a list.
 */
package com.melralor.multiprofile.module

import com.melralor.core.implementations.MooRole

interface ListTemplate {
    fun show(roles: List<MooRole>)
}
