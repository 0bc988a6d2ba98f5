/*
 * Defines the call a role-picking popup uses to apply a chosen role.
 */
package com.melralor.multiprofile.templates.popup

interface PopupController {

    fun setRole(roleId: String)
}
