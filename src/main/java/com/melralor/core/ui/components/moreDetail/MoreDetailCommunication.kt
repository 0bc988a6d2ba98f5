/*
 * Declares a single no-argument callback, onMoreDetailClick, for implementers.
 */
package com.melralor.core.ui.components.moreDetail

interface MoreDetailCommunication {

    fun onMoreDetailClick()

}
