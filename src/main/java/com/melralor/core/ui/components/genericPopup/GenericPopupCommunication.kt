/*
 * Popup callbacks; all except the outside-click one default to no-ops.
 */
package com.melralor.core.ui.components.genericPopup

interface GenericPopupCommunication {
    fun genericPopupClickOutside()
    fun onCancelButtonClick(){
    }
    fun onApplyClick(){
    }
    fun onClearClick(){
    }
}
