/*
 * Callbacks for a dialog's continue, discard and permission actions; implementers must provide
 * only the two parameterless ones.
 */
package com.melralor.core.ui.components

interface CreateOrDiscardDialogCommunication {

    fun onClickContinue()

    fun onClickContinue(requestCode: String) {}

    fun onClickDiscard()

    fun onClickAllowPermission(permissionType: String) {}

    fun navigateToAppSettings() {}
}
