package com.melralor.core.implementations.theme

import android.view.View

/**
 * Default body is empty, so implementers override onClick only when needed.
 */
interface ClipClick {

    //View clicked event
    fun onClick(chip: View) {
    }
}
