/*
 * Reports a tap outside a role view, or the role data chosen in it.
 */
package com.melralor.core.ui.components.myaccount

interface RoleViewCommunication {
    fun clickOutside()
    fun clickOnRole(data:MyAccountData)
}
