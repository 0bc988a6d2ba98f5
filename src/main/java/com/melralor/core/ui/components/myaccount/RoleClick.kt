/*
 * Callback that RoleAdapter invokes with a tapped row's data.
 */
package com.melralor.core.ui.components.myaccount

interface RoleClick {
    fun clickOnRole(data:MyAccountData)
}
