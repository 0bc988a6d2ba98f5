/*
 * Callback for a role dialog row, passing the chosen role's name.
 */
package com.melralor.publicdashboard.templates.list

interface RoleDialogItemClick {
    fun clickOnRoleItem(roleName: String)
}
