/*
 * Callback that PermissionInfoDialog calls after dismissing itself when Continue is tapped.
 */
package com.melralor.core.ui.components.permissions

interface PermissionInfoDialogCommunication {
    fun onClickContinue()
}
