/*
 * Callback through which the adapter reports the MyAccountData of a tapped row.
 */
package com.melralor.settings.templates.myAccount.ui

import com.melralor.core.ui.components.myaccount.MyAccountData

interface MyAccountAdapterContract {
    fun onRoleClick(data: MyAccountData)
}
