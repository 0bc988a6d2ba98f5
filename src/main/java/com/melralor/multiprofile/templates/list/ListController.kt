/*
 * Lets the list fragment pass a picked role id back to its template controller.
 */
package com.melralor.multiprofile.templates.list

interface ListController {
    fun setRole(roleId: String)
}
